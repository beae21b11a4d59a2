/*
 * Collects the editable catalogue fields name, description and discount for request bodies. The
 * class is abstract, so only subclasses are instantiated, such as ProductCatalogueUpdate, which
 * adds merchant and version; their JSON carries these three keys alongside their own.
 */
package de.evlabex.epos.mswitch.model.productcatalogue;

import com.fasterxml.jackson.annotation.JsonProperty;

/** Backend (mswitch) data object ProductCatalogueEdit; the converters map it to and from the public model. */
public abstract class ProductCatalogueEdit {
    @JsonProperty("name")
    private String name;

    @JsonProperty("description")
    private String description;

    @JsonProperty("discount")
    private String discount;

    public ProductCatalogueEdit() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }
}
