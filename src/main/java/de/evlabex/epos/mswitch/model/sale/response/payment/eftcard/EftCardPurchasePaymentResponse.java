/*
 * A card purchase response that adds card data and three plain text fields to the inherited
 * payment fields. Jackson reads each property by its JSON key, and the getters and setters only
 * read and write the fields.
 */
package de.evlabex.epos.mswitch.model.sale.response.payment.eftcard;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import de.evlabex.epos.mswitch.converter.ResponseCardDataDeserializer;
import de.evlabex.epos.mswitch.model.sale.response.cardata.CardDataResponse;

public class EftCardPurchasePaymentResponse extends EftCardPaymentResponse {

    /**
     * JSON input for this field goes through ResponseCardDataDeserializer instead of default bean
     * binding. setCardData stores its argument as given, without that step.
     */
    @JsonProperty("cardData")
    @JsonDeserialize(using = ResponseCardDataDeserializer.class)
    private CardDataResponse cardData;

    /**
     * The three string fields are kept as raw text with no checks, and each is null when its key
     * is absent.
     */
    @JsonProperty("reasonCode")
    private String reasonCode;

    @JsonProperty("referenceId")
    private String referenceId;

    @JsonProperty("terminalId")
    private String terminalId;

    public CardDataResponse getCardData() {
        return cardData;
    }

    public void setCardData(CardDataResponse cardData) {
        this.cardData = cardData;
    }

    public String getTerminalId() {
        return terminalId;
    }

    public void setTerminalId(String terminalId) {
        this.terminalId = terminalId;
    }

    public String getReferenceId() {
        return referenceId;
    }

    public void setReferenceId(String referenceId) {
        this.referenceId = referenceId;
    }

    public String getReasonCode() {
        return reasonCode;
    }

    public void setReasonCode(String reasonCode) {
        this.reasonCode = reasonCode;
    }

}
