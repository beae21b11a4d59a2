/*
 * Holds one product type of an event with its stock count, VAT and selectable options, read from
 * JSON where the incoming "id" becomes _id. Unknown properties are logged through Timber instead
 * of failing the parse.
 */
package com.renbezo.easyentry.common.models;

import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import timber.log.Timber;

@SuppressWarnings("unchecked")
public class ProductDefinition implements Serializable {
    @JsonProperty("id")
    @SerializedName("id")
    public Long _id;
    public Integer available;
    public String type;
    public String title;
    public Integer vat;
    /**
     * Transient, so Java serialization and, by default, Gson skip the list; it is set through
     * setOptions.
     */
    public transient List<ProductDefinitionOption> options;
    public Long eventId;

    public void setOptions(List<ProductDefinitionOption> options) {
        this.options = options;
    }

    @JsonAnySetter
    public void set(String name, Object value) {
        Timber.tag(ProductDefinition.class.getSimpleName()).w("UnknownProperty " + name + "=" + value);
    }

    @Override
    public String toString() {
        return "ProductDefinition{" + "_id=" + _id + ", available=" + available + ", type='" + type + '\'' + ", title='" + title + '\'' + ", vat=" + vat + ", options=" + options + ", eventId=" + eventId + '}';
    }
}
