package de.evlabex.epos.mswitch.model.sale.request.terminal;

import com.fasterxml.jackson.annotation.JsonProperty;

/** Backend (mswitch) data object TerminalType; the converters map it to and from the public model. */
public class TerminalType {
    @JsonProperty("vendor")
    private String vendor;

    @JsonProperty("model")
    private String model;

    public TerminalType() {
    }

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
}
