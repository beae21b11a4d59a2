/*
 * A card response that adds a terminal id, card data, a PIN flag and a PIN verification method to
 * CardPaymentResponse. ResponseCardDataDeserializer turns the card data into a CardDataResponse.
 * The PIN flag is a primitive here, so it never reads as null, whereas CardPurchasePaymentResponse
 * keeps it boxed.
 */
package de.evlabex.epos.mswitch.model.sale.response.payment.card;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import de.evlabex.epos.mswitch.converter.ResponseCardDataDeserializer;
import de.evlabex.epos.mswitch.model.sale.response.cardata.CardDataResponse;
import de.evlabex.epos.mswitch.model.sale.response.payment.PinVerificationMethod;

public class CardAuthorizePaymentResponse extends CardPaymentResponse {

    @JsonProperty(value = "terminalId")
    private String terminalId;

    /**
     * Has no JsonProperty here, so Jackson finds the cardData property through the getter and
     * setter names. The custom deserializer decides how the JSON value becomes a CardDataResponse.
     */
    @JsonDeserialize(using = ResponseCardDataDeserializer.class)
    private CardDataResponse cardData;

    /**
     * A primitive boolean, so a missing pinVerified key leaves false, and setPinVerified(null)
     * stores false.
     */
    @JsonProperty(value = "pinVerified")
    private boolean pinVerified;

    /**
     * A missing key or an unset value leaves this field null, so callers must allow for null.
     */
    @JsonProperty(value = "pinVerificationMethod")
    private PinVerificationMethod pinVerificationMethod;

    public String getTerminalId() {
        return terminalId;
    }

    public void setTerminalId(String terminalId) {
        this.terminalId = terminalId;
    }

    public CardDataResponse getCardData() {
        return cardData;
    }

    public void setCardData(CardDataResponse cardData) {
        this.cardData = cardData;
    }

    /**
     * Boxes the primitive field, so the result is always TRUE or FALSE and never null.
     */
    public Boolean getPinVerified() {
        return pinVerified;
    }

    public void setPinVerified(Boolean verified) {
        this.pinVerified = verified != null && verified;
    }

    public PinVerificationMethod getPinVerificationMethod() {
        return pinVerificationMethod;
    }

    public void setPinVerificationMethod(PinVerificationMethod pinVerificationMethod) {
        this.pinVerificationMethod = pinVerificationMethod;
    }
}
