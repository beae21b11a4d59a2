package de.evlabex.epos.mswitch.model.sale.request.carddata.params;

import com.fasterxml.jackson.annotation.JsonProperty;

/** Backend (mswitch) data object DataEncryptionParams; the converters map it to and from the public model. */
public class DataEncryptionParams extends PinEncryptionParams {
    @JsonProperty("padding")
    private String padding;

    public DataEncryptionParams() {
    }

    public String getPadding() {
        return padding;
    }

    public void setPadding(String padding) {
        this.padding = padding;
    }
}
