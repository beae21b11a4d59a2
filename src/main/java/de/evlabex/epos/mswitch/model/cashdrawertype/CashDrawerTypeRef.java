package de.evlabex.epos.mswitch.model.cashdrawertype;

import com.fasterxml.jackson.annotation.JsonProperty;

/** Backend (mswitch) data object CashDrawerTypeRef; the converters map it to and from the public model. */
public class CashDrawerTypeRef {
    @JsonProperty("model")
    private String model;

    @JsonProperty("vendor")
    private String vendor;

    public CashDrawerTypeRef() {
    }

    public CashDrawerTypeRef(String model, String vendor) {
        this.model = model;
        this.vendor = vendor;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getVendor() {
        return vendor;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }
}
