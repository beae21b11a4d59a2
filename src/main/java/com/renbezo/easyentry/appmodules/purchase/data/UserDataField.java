/*
 * Models one entry of a user-data form as a tree: a type, title, value, price, availability,
 * choice options, nested fields and children, plus parentValue. Jackson reads every property from
 * JSON, but writes only id, type, fields, children and value, because each field carries
 * @JsonIgnore and the annotation on each accessor decides the direction.
 */
package com.renbezo.easyentry.appmodules.purchase.data;

import android.util.Log;

import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.renbezo.easyentry.common.utils.CurrencyFormat;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Leaves null values and empty strings or lists out of written JSON; getValue overrides this.
 */
@JsonInclude(value= JsonInclude.Include.NON_EMPTY)
public class UserDataField implements Serializable {

    /**
     * Values expected in type; nothing in this class checks type against them.
     */
    public static final String TEXTBOX = "TEXTBOX";
    public static final String CHECKBOX = "CHECKBOX";
    public static final String RADIO = "RADIO";
    public static final String DROPDOWN = "DROPDOWN";
    public static final String ARRAY = "ARRAY";
    public static final String LINE = "LINE";
    public static final String LABEL = "LABEL";
    public static final String TEXTAREA = "TEXTAREA";
    public static final String MONEY = "MONEY";
    public static final String DATE = "DATE";
    public static final String DATETIME = "DATETIME";

    @JsonIgnore
    public String id;
    @JsonIgnore
    public String type;
    @JsonIgnore
    public String title;
    @JsonIgnore
    public String value;
    @JsonIgnore
    public Boolean required;
    @JsonIgnore
    public Integer price;
    @JsonIgnore
    public Integer availability;
    /**
     * The lists start empty, so JSON that lacks them leaves empty lists; an explicit JSON null
     * goes through the setter and stores null.
     */
    @JsonIgnore
    public List<UserDataFieldOption> options = new ArrayList<>();
    @JsonIgnore
    public List<UserDataField> fields = new ArrayList<>();
    @JsonIgnore
    public List<UserDataField> children = new ArrayList<>();
    @JsonIgnore
    public List<String> parentValue = new ArrayList<>();

    /**
     * parentValue, options, availability, price, required and title all follow the input-only
     * pattern.
     */
    @JsonIgnore
    public List<String> getParentValue() {
        return parentValue;
    }

    @JsonProperty
    public void setParentValue(List<String> parentValue) {
        this.parentValue = parentValue;
    }

    @JsonIgnore
    public List<UserDataFieldOption> getOptions() {
        return options;
    }

    @JsonProperty
    public void setOptions(List<UserDataFieldOption> options) {
        this.options = options;
    }

    /**
     * fields and children are both read and written, so nested entries are serialized with their
     * own id, type, value and lists.
     */
    @JsonProperty
    public List<UserDataField> getFields() {
        return fields;
    }

    @JsonProperty
    public void setFields(List<UserDataField> fields) {
        this.fields = fields;
    }

    @JsonProperty
    public List<UserDataField> getChildren() {
        return children;
    }

    @JsonProperty
    public void setChildren(List<UserDataField> children) {
        this.children = children;
    }

    @JsonIgnore
    public Integer getAvailability() {
        return availability;
    }

    @JsonProperty
    public void setAvailability(Integer availability) {
        this.availability = availability;
    }

    @JsonIgnore
    public Integer getPrice() {
        return price;
    }

    @JsonProperty
    public void setPrice(Integer price) {
        this.price = price;
    }

    @JsonIgnore
    public Boolean getRequired() {
        return required;
    }

    @JsonProperty
    public void setRequired(Boolean required) {
        this.required = required;
    }

    @JsonIgnore
    public String getTitle() {
        return title;
    }

    @JsonProperty
    public void setTitle(String title) {
        this.title = title;
    }

    @JsonProperty
    public String getType() {
        return type;
    }

    @JsonProperty
    public void setType(String type) {
        this.type = type;
    }

    @JsonProperty
    public String getId() {
        return id;
    }

    @JsonProperty
    public void setId(String id) {
        this.id = id;
    }

    /**
     * ALWAYS overrides the class-wide NON_EMPTY, so value is written even when it is null or
     * empty, e.g. "value":"".
     */
    @JsonInclude(value= JsonInclude.Include.ALWAYS)
    @JsonProperty
    public String getValue() {
        return value;
    }

    @JsonProperty
    public void setValue(String value) {
        // A JSON null becomes the empty string; if the key is missing the setter is never called
        // and a new object keeps null.
        if (value == null) {
            this.value = "";
        }
        else {
            this.value = value;
        }
    }

    @JsonAnySetter
    public void set(String key, Object value) {
        Log.w(NextStep.class.getSimpleName(), "UnknownProperty " + key + "=" + value);
    }

    @Override
    public String toString() {
        return "UserDataField{" +
                "id=" + id +
                ", type='" + type + '\'' +
                ", title='" + title + '\'' +
                ", value='" + value + '\'' +
                ", required=" + required +
                ", price=" + price +
                ", availability=" + availability +
                ", options=" + options +
                ", fields=" + fields +
                ", children=" + children +
                ", parentValue=" + parentValue +
                '}';
    }

    /**
     * A missing availability counts as available; otherwise it must be positive, so 0 gives false
     * and 3 gives true.
     */
    @JsonIgnore
    public boolean isAvailable() {
        return availability == null || availability > 0;
    }

    /**
     * Appends the price, formatted by CurrencyFormat in the given currency and bracketed, when
     * set, then a * when required is TRUE; a null required adds nothing.
     */
    @JsonIgnore
    public String getLabel(final String currency) {
        String out = title;

        if (price != null) {
            out += " (" + CurrencyFormat.formatMoneyWithCurrency(currency, price) + ")";
        }

        if (Boolean.TRUE.equals(required)) {
            out += "*";
        }

        return out;
    }
}
