/*
 * Holds an EFT card payment request as a mutable bean that Jackson reads and writes through the
 * JSON names on each field. It can be used wherever either of its two purchase payment supertypes
 * is expected, and the EftCardPayment marker sets it apart from other payment methods. Nothing is
 * validated or defaulted here, so each field stays null until it is set or deserialized.
 */
package de.evlabex.epos.mswitch.model.sale.request.payment.eftcard;

import com.fasterxml.jackson.annotation.JsonProperty;

import de.evlabex.epos.mswitch.model.sale.request.carddata.CardData;
import de.evlabex.epos.mswitch.model.sale.request.payment.APurchaseAuthorizationCapturePayment;
import de.evlabex.epos.mswitch.model.sale.request.payment.APurchaseAuthorizationPayment;
import de.evlabex.epos.mswitch.model.sale.request.terminal.Terminal;

import java.math.BigDecimal;

/**
 * EFT card payment definition. Contains the information which is needed to perform purchase,
 * authorization and capture operations.
 */
public final class EftCardPurchasePayment implements APurchaseAuthorizationCapturePayment,
        APurchaseAuthorizationPayment, EftCardPayment {

    /**
     * Kept as a BigDecimal, so the scale the caller gives (10.5 versus 10.50) is serialized as it
     * is, with no rounding.
     */
    @JsonProperty(value = "amount")
    private BigDecimal amount;
    @JsonProperty(value = "posEntryMode")
    private String posEntryMode;
    /**
     * Nested objects are written as JSON sub-objects under their own property names.
     */
    @JsonProperty(value = "terminal")
    private Terminal terminal;
    @JsonProperty(value = "cardData")
    private CardData cardData;
    @JsonProperty(value = "notifyCallbackUrl")
    private String notifyCallbackUrl;

    @Override
    public BigDecimal getAmount() {
        return amount;
    }

    @Override
    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public String getPosEntryMode() {
        return posEntryMode;
    }

    public void setPosEntryMode(String posEntryMode) {
        this.posEntryMode = posEntryMode;
    }

    public Terminal getTerminal() {
        return terminal;
    }

    public void setTerminal(Terminal terminal) {
        this.terminal = terminal;
    }

    public CardData getCardData() {
        return cardData;
    }

    public void setCardData(CardData cardData) {
        this.cardData = cardData;
    }

    public String getNotifyCallbackUrl() {
        return notifyCallbackUrl;
    }

    public void setNotifyCallbackUrl(String notifyCallbackUrl) {
        this.notifyCallbackUrl = notifyCallbackUrl;
    }

}
