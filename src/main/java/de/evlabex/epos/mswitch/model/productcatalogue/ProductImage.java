package de.evlabex.epos.mswitch.model.productcatalogue;

import com.fasterxml.jackson.annotation.JsonProperty;

/** Backend (mswitch) data object ProductImage; the converters map it to and from the public model. */
public class ProductImage {
    @JsonProperty("data")
    private byte[] data;

    @JsonProperty("contentType")
    private String contentType;

    public ProductImage() {
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }
}
