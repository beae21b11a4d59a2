package de.evlabex.epos.mswitch.model.productcatalogue;

import com.fasterxml.jackson.annotation.JsonProperty;

/** Backend (mswitch) data object BarcodeTypeRef; the converters map it to and from the public model. */
public class BarcodeTypeRef {
    @JsonProperty("id")
    private String id;

    public BarcodeTypeRef() {
    }

    public BarcodeTypeRef(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
