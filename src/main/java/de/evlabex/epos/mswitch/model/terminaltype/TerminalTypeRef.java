package de.evlabex.epos.mswitch.model.terminaltype;

import com.fasterxml.jackson.annotation.JsonProperty;

/** Backend (mswitch) data object TerminalTypeRef; the converters map it to and from the public model. */
public class TerminalTypeRef {
    @JsonProperty("vendor")
    private String vendor;

    @JsonProperty("model")
    private String model;

    public TerminalTypeRef() {
    }

    public TerminalTypeRef(String vendor, String model) {
        this.vendor = vendor;
        this.model = model;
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
