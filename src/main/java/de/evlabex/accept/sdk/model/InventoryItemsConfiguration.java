/*
 * Jackson maps the product list URL and its update time as text and ignores any other keys.
 */
package de.evlabex.accept.sdk.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Where the merchant's product list is (api/v3/merchant/product_list.json).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class InventoryItemsConfiguration {

    @JsonProperty("product_list_url")
    public String productListUrl;

    @JsonProperty("updated_at")
    public String updatedAt;

    /**
     * Prints both fields for logging, showing null ones as "null".
     */
    @Override
    public String toString() {
        return "InventoryItemsConfiguration{" + productListUrl + ", " + updatedAt + "}";
    }
}
