package de.evlabex.epos.mswitch.model.productcatalogue;

import com.fasterxml.jackson.annotation.JsonProperty;

/** Backend (mswitch) data object ProductUpdate; the converters map it to and from the public model. */
public class ProductUpdate extends ProductEdit {
    @JsonProperty("version")
    private Long version;

    public ProductUpdate() {
    }

    public Long getVersion() {
        return version;
    }

    public void setVersion(Long version) {
        this.version = version;
    }
}
