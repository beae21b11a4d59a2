/*
 * Card preauthorization response that adds a terminal id and card data to CardPaymentResponse,
 * with the same fields and keys as CardAuthorizationPaymentResponse.
 */
package de.evlabex.epos.mswitch.model.sale.response.payment.card;

import com.fasterxml.jackson.annotation.JsonProperty;
import de.evlabex.epos.mswitch.model.sale.response.cardata.CardDataResponse;

/** Backend (mswitch) data object CardPreAuthorizationPaymentResponse; the converters map it to and from the public model. */
public class CardPreAuthorizationPaymentResponse extends CardPaymentResponse {
    @JsonProperty("terminalId")
    private String terminalId;

    /**
     * Declared as the base CardDataResponse, so an EmvCardDataResponse instance fits here too.
     */
    @JsonProperty("cardData")
    private CardDataResponse cardData;

    public CardPreAuthorizationPaymentResponse() {
    }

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
}
