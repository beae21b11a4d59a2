/*
 * Holds a card number, expiry year and month, and brand as strings, as a CardData implementation.
 * Unlike EcomCardData it has no cvc2 and no cardHolderName fields, so its JSON carries only these
 * four keys.
 */
package de.evlabex.epos.mswitch.model.sale.request.carddata;

import com.fasterxml.jackson.annotation.JsonProperty;

/** Backend (mswitch) data object MkeCardData; the converters map it to and from the public model. */
public class MkeCardData implements CardData {
    @JsonProperty("pan")
    private String pan;

    /**
     * The expiry parts are unvalidated strings, kept exactly as set.
     */
    @JsonProperty("expirationYear")
    private String expirationYear;

    @JsonProperty("expirationMonth")
    private String expirationMonth;

    @JsonProperty("cardBrand")
    private String cardBrand;

    public MkeCardData() {
    }

    public String getPan() {
        return pan;
    }

    public void setPan(String pan) {
        this.pan = pan;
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

    public String getCardBrand() {
        return cardBrand;
    }

    public void setCardBrand(String cardBrand) {
        this.cardBrand = cardBrand;
    }
}
