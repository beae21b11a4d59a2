/*
 * Holds the card details of a sale response (token, maskedPAN and cardBrand) as strings that
 * Jackson binds by the JSON keys named in the annotations. Each one is read and written through a
 * plain getter and setter.
 */
package de.evlabex.epos.mswitch.model.sale.response.cardata;

import com.fasterxml.jackson.annotation.JsonProperty;

public class CardDataResponse {

    @JsonProperty("token")
    private String token;
    @JsonProperty("maskedPAN")
    private String maskedPAN;
    @JsonProperty("cardBrand")
    private String cardBrand;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getMaskedPAN() {
        return maskedPAN;
    }

    public void setMaskedPAN(String maskedPAN) {
        this.maskedPAN = maskedPAN;
    }

    public String getCardBrand() {
        return cardBrand;
    }

    public void setCardBrand(String cardBrand) {
        this.cardBrand = cardBrand;
    }

}
