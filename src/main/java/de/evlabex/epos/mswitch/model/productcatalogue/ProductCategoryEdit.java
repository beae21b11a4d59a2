/*
 * Gathers the writable category fields for requests: name, discount, display order and the parent
 * link. Being abstract, it is used through subclasses such as ProductCategoryUpdate, which adds
 * the version.
 */
package de.evlabex.epos.mswitch.model.productcatalogue;

import com.fasterxml.jackson.annotation.JsonProperty;

/** Backend (mswitch) data object ProductCategoryEdit; the converters map it to and from the public model. */
public abstract class ProductCategoryEdit {
    @JsonProperty("name")
    private String name;

    @JsonProperty("discount")
    private String discount;

    /**
     * An Integer wrapper, so leaving it unset keeps null rather than 0. The read model
     * ProductCategory has no matching field.
     */
    @JsonProperty("displayOrder")
    private Integer displayOrder;

    @JsonProperty("parentCategory")
    private ProductCategoryRef parentCategory;

    public ProductCategoryEdit() {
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

    public Integer getDisplayOrder() {
        return displayOrder;
    }

    public void setDisplayOrder(Integer displayOrder) {
        this.displayOrder = displayOrder;
    }

    public ProductCategoryRef getParentCategory() {
        return parentCategory;
    }

    public void setParentCategory(ProductCategoryRef parentCategory) {
        this.parentCategory = parentCategory;
    }
}
