package de.evlabex.epos.mswitch.model.productcatalogue;

import com.fasterxml.jackson.annotation.JsonProperty;

/** Backend (mswitch) data object ProductCategoryUpdate; the converters map it to and from the public model. */
public class ProductCategoryUpdate extends ProductCategoryEdit {
    @JsonProperty("version")
    private Long version;

    public ProductCategoryUpdate() {
    }

    public Long getVersion() {
        return version;
    }

    public void setVersion(Long version) {
        this.version = version;
    }
}
