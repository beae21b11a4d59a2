/*
 * Card data returned for an EMV card, adding four strings to CardDataResponse: aid,
 * applicationLabel, emvData and cardHolderName. Each is stored and returned unchanged, with no
 * parsing or format check in this class.
 */
package de.evlabex.epos.mswitch.model.sale.response.cardata;

import com.fasterxml.jackson.annotation.JsonProperty;

/** Backend (mswitch) data object EmvCardDataResponse; the converters map it to and from the public model. */
public class EmvCardDataResponse extends CardDataResponse {
    @JsonProperty("aid")
    private String aid;

    @JsonProperty("applicationLabel")
    private String applicationLabel;

    /**
     * Kept as one opaque string; any structure inside it has to be parsed by the caller.
     */
    @JsonProperty("emvData")
    private String emvData;

    /**
     * Null when the response carries no cardHolderName key.
     */
    @JsonProperty("cardHolderName")
    private String cardHolderName;

    public EmvCardDataResponse() {
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getApplicationLabel() {
        return applicationLabel;
    }

    public void setApplicationLabel(String applicationLabel) {
        this.applicationLabel = applicationLabel;
    }

    public String getEmvData() {
        return emvData;
    }

    public void setEmvData(String emvData) {
        this.emvData = emvData;
    }

    public String getCardHolderName() {
        return cardHolderName;
    }

    public void setCardHolderName(String cardHolderName) {
        this.cardHolderName = cardHolderName;
    }
}
