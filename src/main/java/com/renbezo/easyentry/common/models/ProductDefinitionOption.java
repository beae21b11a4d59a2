/*
 * Holds one priced choice under a product definition; Jackson fills _id from the JSON
 * "productDefinitionOptionId" and logs unmatched properties instead of failing.
 */
package com.renbezo.easyentry.common.models;

import android.util.Log;

import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class ProductDefinitionOption implements Serializable {
    /**
     * Only Jackson uses this name mapping; Gson, with no SerializedName here, maps the field by
     * its own name _id.
     */
    @JsonProperty("productDefinitionOptionId")
    public Long _id;
    public String productDefinitionOptionName;
    public Integer price;
    public Long productDefinitionId;


    @JsonAnySetter
    public void set(String name, Object value) {
        Log.w(ProductDefinitionOption.class.getSimpleName(), "UnknownProperty " + name + "=" + value);
    }

    @Override
    public String toString() {
        return "ProductDefinitionOption{" + "_id=" + _id + ", productDefinitionOptionName='" + productDefinitionOptionName + '\'' + ", price=" + price + ", productDefinitionId=" + productDefinitionId + '}';
    }
}
