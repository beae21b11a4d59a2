/*
 * Models one product booked by a participant, as mapped from JSON by Jackson or Gson and passed
 * along through Java serialization. Besides ids and check-in state, it holds a cancellation time
 * both as the received string and as a parsed Date. Before display, getFullProductName first fills
 * missing definition and option names from EEStaticCache by id and then joins them into one label,
 * so calling it can change the object's name fields.
 */
package com.renbezo.easyentry.common.models;

import android.text.TextUtils;
import android.util.Log;

import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.google.gson.annotations.SerializedName;
import com.renbezo.easyentry.common.network.CustomJsonXingDateDeserializer;
import com.renbezo.easyentry.common.utils.EEStaticCache;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Product implements Serializable {

    /**
     * Local id only; Jackson neither reads nor writes it, while the JSON "id" goes to the id field
     * below.
     */
    @JsonIgnore
    public Long _id;

    @JsonProperty("id")
    @SerializedName("id")
    public Long id;
    public String productDefinitonOptionName;
    public Long productDefinitionOptionId;
    public String productDefinitionName;
    public Long productDefinitionId;
    public String type;
    public Boolean checked;
    @JsonDeserialize(using = CustomJsonXingDateDeserializer.class)
    public Date checkedDate;
    public String checkedDevice;
    public Long participantId;

    public String cancelledDate;
    @JsonDeserialize(using = CustomJsonXingDateDeserializer.class)
    public Date cancelled;

    /**
     * Stores the text, then parses it with pattern yyyy-MM-dd'T'HH:mm:ss in the default locale
     * into cancelled. A null text returns early and an unparsable one only prints the stack trace;
     * in both cases cancelled keeps its old value. Trailing text after the seconds still parses,
     * because SimpleDateFormat.parse reads from the start and ignores the rest.
     */
    public void setCancelledDate(String cancelledDate) {
        this.cancelledDate = cancelledDate;
        if (cancelledDate == null) {
            return;
        }
        try {
            cancelled = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault()).parse(cancelledDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        return "Product{" + "_id=" + _id + ", id='" + id + '\'' + ", productDefinitonOptionName='" + productDefinitonOptionName + '\'' + ", productDefinitionOptionId=" + productDefinitionOptionId + ", productDefinitionName='" + productDefinitionName + '\'' + ", productDefinitionId=" + productDefinitionId + ", type='" + type + '\'' + ", checked=" + checked + ", checkedDate=" + checkedDate + ", checkedDevice='" + checkedDevice + '\'' + ", participantId=" + participantId + '}';
    }

    /**
     * Receives JSON properties that match no field and logs them as warnings, so Jackson does not
     * fail on them.
     */
    @JsonAnySetter
    public void set(String name, Object value) {
        Log.w(Product.class.getSimpleName(), "UnknownProperty " + name + "=" + value);
    }

    /**
     * @return a correct product name, invoke before showing a product name to the UI.
     */
    public String getFullProductName() {
        // Runs first so that ids resolve to names before the emptiness checks below.
        resetNamesByStaticCacheMap();
        final String name = this.productDefinitionName == null ? "" : this.productDefinitionName.trim();
        final String optionName = (this.productDefinitonOptionName == null ? "" : this.productDefinitonOptionName.trim());
        // The checks use trimmed copies, but every branch returns the stored, untrimmed text. For
        // definition "Shirt" and option "XL" the result is "Shirt: XL". When both trim to "Shirt",
        // only "Shirt" comes back, and null or blank on both sides gives "".
        if ((TextUtils.isEmpty(name)) && (TextUtils.isEmpty(optionName)))
            return "";
        else if (TextUtils.isEmpty(name)) {
            return this.productDefinitonOptionName;
        } else if (TextUtils.isEmpty(optionName)) {
            return this.productDefinitionName;
        } else if (name.equals(optionName)) {
            return this.productDefinitionName;
        } else {
            return this.productDefinitionName + ": " + this.productDefinitonOptionName;
        }
    }
    /**
     * Fills in missing product definition and option names from their ids via EEStaticCache.
     */
    public void resetNamesByStaticCacheMap(){

        // Only null names are filled, and only when the matching id is set; an empty but non-null
        // name stays as it is.
        if (this.productDefinitonOptionName == null){
            if (this.productDefinitionOptionId != null){
                this.productDefinitonOptionName = EEStaticCache.getProductDefinitionOptionId2NameMap().get(this.productDefinitionOptionId);
            }
        }
        if (this.productDefinitionName == null){
            if (this.productDefinitionId != null){
                this.productDefinitionName = EEStaticCache.getProductDefinitionId2NameMap().get(this.productDefinitionId);
            }
        }
    }
}
