/*
 * A card response that adds a terminal id, card data, a PIN flag and a PIN verification method to
 * CardPaymentResponse. Each one is bound to its JSON key. ResponseCardDataDeserializer converts
 * the card data into a CardDataResponse. All four are plain getters and setters with no defaults
 * or checks.
 */
package de.evlabex.epos.mswitch.model.sale.response.payment.card;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import de.evlabex.epos.mswitch.converter.ResponseCardDataDeserializer;
import de.evlabex.epos.mswitch.model.sale.response.cardata.CardDataResponse;
import de.evlabex.epos.mswitch.model.sale.response.payment.PinVerificationMethod;

public class CardPurchasePaymentResponse extends CardPaymentResponse {

    @JsonProperty(value = "terminalId")
    private String terminalId;

    /**
     * The custom deserializer, not Jackson's default binding, decides how the cardData JSON value
     * becomes a CardDataResponse.
     */
    @JsonProperty(value = "cardData")
    @JsonDeserialize(using = ResponseCardDataDeserializer.class)
    private CardDataResponse cardData;

    /**
     * This stays a boxed Boolean, so a missing key or an explicit null leaves null. Callers must
     * handle null here, unlike in CardAuthorizePaymentResponse, which reads false instead.
     */
    @JsonProperty(value = "pinVerified")
    private Boolean pinVerified;

    /**
     * A null value remains possible when the key is absent.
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

    public Boolean getPinVerified() {
        return pinVerified;
    }

    public void setPinVerified(Boolean pinVerified) {
        this.pinVerified = pinVerified;
    }

    public PinVerificationMethod getPinVerificationMethod() {
        return pinVerificationMethod;
    }

    public void setPinVerificationMethod(PinVerificationMethod pinVerificationMethod) {
        this.pinVerificationMethod = pinVerificationMethod;
    }
}
