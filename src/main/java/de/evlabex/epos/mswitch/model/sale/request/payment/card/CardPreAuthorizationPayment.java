package de.evlabex.epos.mswitch.model.sale.request.payment.card;

import com.fasterxml.jackson.annotation.JsonProperty;

import de.evlabex.epos.mswitch.model.sale.request.carddata.CardData;
import de.evlabex.epos.mswitch.model.sale.request.payment.APurchaseAuthorizationCapturePayment;
import de.evlabex.epos.mswitch.model.sale.request.payment.APurchaseAuthorizationPayment;
import de.evlabex.epos.mswitch.model.sale.request.terminal.Terminal;

import java.math.BigDecimal;

/**
 * Request for pre authorization for a card transaction via mSwitch Remote API.
 *
 *
 */
public class CardPreAuthorizationPayment implements APurchaseAuthorizationCapturePayment, APurchaseAuthorizationPayment, CardPayment {

    /**
     * Same fields and serializer as CardAuthorizationPayment; only the class type separates a pre
     * authorization from an authorization.
     */
    @JsonProperty("amount")
    private BigDecimal amount;

    @JsonProperty("terminal")
    private Terminal terminal;

    @JsonProperty("posEntryMode")
    private String posEntryMode;

    /**
     * Primitive flags default to false, so an unset flag and an explicit false look the same.
     * Nothing prevents both being true.
     */
    @JsonProperty("declinedOffline")
    private boolean declinedOffline;

    @JsonProperty("approvedOffline")
    private boolean approvedOffline;

    /*
     * Card data
     */
    @JsonProperty("cardData")
    private CardData cardData;

    @Override
    public BigDecimal getAmount() {
        return amount;
    }

    @Override
    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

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
        // Accepts any CardData implementation, update types included. Nothing checks it against
        // posEntryMode.
        this.cardData = cardData;
    }
}
