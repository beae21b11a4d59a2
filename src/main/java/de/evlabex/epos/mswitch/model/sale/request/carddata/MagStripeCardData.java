/*
 * Magnetic-stripe card data that adds the ksn and pinKsn strings to the fields inherited from
 * AMagStripeCardData. Each is stored and returned as given, and is null until set.
 */
package de.evlabex.epos.mswitch.model.sale.request.carddata;

import com.fasterxml.jackson.annotation.JsonProperty;

public class MagStripeCardData extends AMagStripeCardData {

    @JsonProperty("ksn")
    private String ksn;
    @JsonProperty("pinKsn")
    private String pinKsn;

    /**
     * 
     * @return
     *     The ksn
     */
    public String getKsn() {
        return ksn;
    }

    /**
     * 
     * @param ksn
     *     The ksn
     */
    public void setKsn(String ksn) {
        this.ksn = ksn;
    }

    /**
     * 
     * @return
     *     The pinKsn
     */
    public String getPinKsn() {
        return pinKsn;
    }

    /**
     * 
     * @param pinKsn
     *     The pinKsn
     */
    public void setPinKsn(String pinKsn) {
        this.pinKsn = pinKsn;
    }
}
