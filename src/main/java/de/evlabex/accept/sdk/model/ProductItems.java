/*
 * Holds the merchant's product rows after they are read from CSV. The nested ProductItem carries
 * the Jackson mapping for each row, and ProductItems wraps the resulting list.
 */
package de.evlabex.accept.sdk.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.ArrayList;
import java.util.List;

/**
 * The merchant's product list, read from the CSV the inventory configuration points at
 * (columns: name;price;tax_rate;category;barcode, with a header row).
 */
public class ProductItems {

    /**
     * ignoreUnknown lets Jackson skip any extra property, so added columns do not fail binding.
     * The property order matches the CSV column order.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonPropertyOrder({"name", "price", "tax_rate", "category", "barcode"})
    public static class ProductItem {
        // Every field is a String, so values such as price or tax rate are not parsed or checked
        // here.
        @JsonProperty("name")
        public String name;
        @JsonProperty("price")
        public String price;
        @JsonProperty("tax_rate")
        public String taxRate;
        @JsonProperty("category")
        public String category;
        @JsonProperty("barcode")
        public String barcode;
    }

    private final List<ProductItem> items;

    public ProductItems(List<ProductItem> items) {
        // A null list becomes an empty one, so getItems never returns null. A non-null list is
        // kept as passed in, not copied.
        this.items = items == null ? new ArrayList<ProductItem>() : items;
    }

    public List<ProductItem> getItems() {
        return items;
    }
}
