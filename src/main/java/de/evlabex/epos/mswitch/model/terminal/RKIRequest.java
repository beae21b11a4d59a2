/*
 * Jackson-mapped request with seven string fields: identifying strings for vendor, model and
 * serial number, three certificate strings, and a suggested iksn. The class is final and stores
 * values without checking or converting them, so any format rule belongs to the code that fills or
 * reads it.
 */
package de.evlabex.epos.mswitch.model.terminal;

import com.fasterxml.jackson.annotation.JsonProperty;

public final class RKIRequest {
    @JsonProperty("vendor")
    private String vendor;

    @JsonProperty("model")
    private String model;

    @JsonProperty("serialNo")
    private String serialNo;

    /**
     * The three certificate fields are independent strings. None is parsed here or compared with
     * another.
     */
    @JsonProperty("prodSignCrt")
    private String prodSignCrt;

    @JsonProperty("terminalCrt")
    private String terminalCrt;

    @JsonProperty("tempKeyCrt")
    private String tempKeyCrt;

    /**
     * A plain string the caller may leave unset, in which case it stays null.
     */
    @JsonProperty("suggestedIksn")
    private String suggestedIksn;

    public String getVendor() {
        return vendor;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public String getProdSignCrt() {
        return prodSignCrt;
    }

    public void setProdSignCrt(String prodSignCrt) {
        this.prodSignCrt = prodSignCrt;
    }

    public String getTerminalCrt() {
        return terminalCrt;
    }

    public void setTerminalCrt(String terminalCrt) {
        this.terminalCrt = terminalCrt;
    }

    public String getTempKeyCrt() {
        return tempKeyCrt;
    }

    public void setTempKeyCrt(String tempKeyCrt) {
        this.tempKeyCrt = tempKeyCrt;
    }

    public String getSuggestedIksn() {
        return suggestedIksn;
    }

    public void setSuggestedIksn(String suggestedIksn) {
        this.suggestedIksn = suggestedIksn;
    }
}
