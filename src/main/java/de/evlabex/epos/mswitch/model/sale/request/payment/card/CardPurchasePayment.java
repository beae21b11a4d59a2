package de.evlabex.epos.mswitch.model.sale.request.payment.card;

import com.fasterxml.jackson.annotation.JsonProperty;

import de.evlabex.epos.mswitch.model.sale.request.carddata.CardData;
import de.evlabex.epos.mswitch.model.sale.request.payment.APurchaseAuthorizationCapturePayment;
import de.evlabex.epos.mswitch.model.sale.request.payment.APurchaseAuthorizationPayment;
import de.evlabex.epos.mswitch.model.sale.request.terminal.Terminal;

import java.math.BigDecimal;

/**
 * Request for direct purchase for a card transaction via mSwitch Remote API.
 * 
 *
 */
public final class CardPurchasePayment implements APurchaseAuthorizationCapturePayment, APurchaseAuthorizationPayment, CardPayment {

    /**
     * The only purchase request with notifyCallbackUrl. Otherwise it has the same fields as
     * CardAuthorizationPayment and is written through PaymentRequestSerializer.
     */
    @JsonProperty("amount")
    private BigDecimal amount;

    @JsonProperty("terminal")
    private Terminal terminal;

    @JsonProperty("posEntryMode")
    private String posEntryMode;

    /**
     * Primitive, so false when unset, and a missing value cannot be told from an explicit false.
     * Nothing here stops both offline flags from being true.
     */
    @JsonProperty("declinedOffline")
    private boolean declinedOffline;

    @JsonProperty("approvedOffline")
    private boolean approvedOffline;

    /**
     * Stored as given, with null allowed and no URL format check here.
     */
    @JsonProperty("notifyCallbackUrl")
    private String notifyCallbackUrl;
    
    /*
     * Card data
     */
    @JsonProperty("cardData")
    private CardData cardData;

    /**
     * @return the terminal
     */
    public Terminal getTerminal() {
        return terminal;
    }

    /**
     * @param terminal the terminal to set
     */
    public void setTerminal(Terminal terminal) {
        this.terminal = terminal;
    }

    /**
     * @return the posEntryMode
     */
    public String getPosEntryMode() {
        return posEntryMode;
    }

    /**
     * @param posEntryMode the posEntryMode to set
     */
    public void setPosEntryMode(String posEntryMode) {
        this.posEntryMode = posEntryMode;
    }

    /**
     * @return the declinedOffline
     */
    public boolean isDeclinedOffline() {
        return declinedOffline;
    }

    /**
     * @param declinedOffline the declinedOffline to set
     */
    public void setDeclinedOffline(boolean declinedOffline) {
        this.declinedOffline = declinedOffline;
    }

    /**
     * @return the approvedOffline
     */
    public boolean isApprovedOffline() {
        return approvedOffline;
    }

    /**
     * @param approvedOffline the approvedOffline to set
     */
    public void setApprovedOffline(boolean approvedOffline) {
        this.approvedOffline = approvedOffline;
    }

    /**
     * @return the cardData
     */
    public CardData getCardData() {
        return cardData;
    }

    /**
     * @param cardData the cardData to set
     */
    public void setCardData(CardData cardData) {
        // No check ties the card data type to posEntryMode or to the offline flags.
        this.cardData = cardData;
    }

    @Override
    public BigDecimal getAmount() {
        return amount;
    }

    @Override
    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public String getNotifyCallbackUrl() {
        return notifyCallbackUrl;
    }

    public void setNotifyCallbackUrl(String notifyCallbackUrl) {
        this.notifyCallbackUrl = notifyCallbackUrl;
    }
}
