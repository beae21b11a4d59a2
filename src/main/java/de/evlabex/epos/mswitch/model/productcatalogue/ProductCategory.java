/*
 * Describes one product category as returned by the backend, with id, name, discount, version and
 * a link to its parent. All fields are nullable and are filled by Jackson through the setters.
 */
package de.evlabex.epos.mswitch.model.productcatalogue;

import com.fasterxml.jackson.annotation.JsonProperty;

/** Backend (mswitch) data object ProductCategory; the converters map it to and from the public model. */
public class ProductCategory {
    @JsonProperty("id")
    private String id;

    @JsonProperty("name")
    private String name;

    @JsonProperty("discount")
    private String discount;

    @JsonProperty("version")
    private Long version;

    /**
     * Holds only the parent's id, through ProductCategoryRef, not a nested ProductCategory, so the
     * parent's name and version are not available from this object.
     */
    @JsonProperty("parentCategory")
    private ProductCategoryRef parentCategory;

    public ProductCategory() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public Long getVersion() {
        return version;
    }

    public void setVersion(Long version) {
        this.version = version;
    }

    public ProductCategoryRef getParentCategory() {
        return parentCategory;
    }

    public void setParentCategory(ProductCategoryRef parentCategory) {
        this.parentCategory = parentCategory;
    }
}
