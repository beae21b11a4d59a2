/*
 * Represents a category tree. Each node carries id, name, discount and version plus a list of
 * child nodes of the same type, so a whole hierarchy nests in one JSON document. Jackson builds
 * the tree recursively as it meets each subcategories array.
 */
package de.evlabex.epos.mswitch.model.productcatalogue;

import com.fasterxml.jackson.annotation.JsonProperty;
import java.util.List;

/** Backend (mswitch) data object ProductCategoryNode; the converters map it to and from the public model. */
public class ProductCategoryNode {
    @JsonProperty("id")
    private String id;

    @JsonProperty("name")
    private String name;

    @JsonProperty("discount")
    private String discount;

    @JsonProperty("version")
    private Long version;

    /**
     * A leaf has either null or an empty list, depending on whether the key was sent, so code that
     * walks the tree must handle both cases. The list is returned by reference.
     */
    @JsonProperty("subcategories")
    private List<ProductCategoryNode> subcategories;

    public ProductCategoryNode() {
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

    public List<ProductCategoryNode> getSubcategories() {
        return subcategories;
    }

    public void setSubcategories(List<ProductCategoryNode> subcategories) {
        this.subcategories = subcategories;
    }
}
