/*
 * Holds card details entered for an e-commerce payment: number, security code, expiry year and
 * month, holder name and brand, all as strings. It implements CardData, so it can be assigned
 * wherever that type is expected, and Jackson binds each field to the key in its annotation.
 */
package de.evlabex.epos.mswitch.model.sale.request.carddata;

import com.fasterxml.jackson.annotation.JsonProperty;

/** Backend (mswitch) data object EcomCardData; the converters map it to and from the public model. */
public class EcomCardData implements CardData {
    @JsonProperty("pan")
    private String pan;

    @JsonProperty("cvc2")
    private String cvc2;

    /**
     * Expiry year and month are separate strings. No length, range or digit check happens here, so
     * a month value such as 13 is stored as given.
     */
    @JsonProperty("expirationYear")
    private String expirationYear;

    @JsonProperty("expirationMonth")
    private String expirationMonth;

    @JsonProperty("cardHolderName")
    private String cardHolderName;

    @JsonProperty("cardBrand")
    private String cardBrand;

    public EcomCardData() {
    }

    public String getPan() {
        return pan;
    }

    public void setPan(String pan) {
        this.pan = pan;
    }

    public String getCvc2() {
        return cvc2;
    }

    public void setCvc2(String cvc2) {
        this.cvc2 = cvc2;
    }

    public String getExpirationYear() {
        return expirationYear;
    }

    public void setExpirationYear(String expirationYear) {
        this.expirationYear = expirationYear;
    }

    public String getExpirationMonth() {
        return expirationMonth;
    }

    public void setExpirationMonth(String expirationMonth) {
        this.expirationMonth = expirationMonth;
    }

    public String getCardHolderName() {
        return cardHolderName;
    }

    public void setCardHolderName(String cardHolderName) {
        this.cardHolderName = cardHolderName;
    }

    public String getCardBrand() {
        return cardBrand;
    }

    public void setCardBrand(String cardBrand) {
        this.cardBrand = cardBrand;
    }
}
