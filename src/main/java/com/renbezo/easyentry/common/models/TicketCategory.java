/*
 * Holds the sale settings of one ticket category of an event: price, stock and sold counts,
 * per-order limits, visibility flags and the sale window. The JSON "id" maps to _id in both
 * Jackson and Gson, and unknown properties are logged instead of failing the parse. No toString is
 * defined, so printing an instance shows the default object form.
 */
package com.renbezo.easyentry.common.models;

import android.util.Log;

import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class TicketCategory implements Serializable {

    @JsonProperty("id")
    @SerializedName("id")
    public Long _id;
    public String name;
    public Integer price;
    public Integer available;
    public Integer reservedCount; // reserved amount
    public Integer minSell;
    public Integer maxSell;
    public Boolean priceEditable;
    public Integer defaultValue;
    public Boolean minSellRequired;
    public Boolean active;
    public Boolean displayPrice;
    public Boolean displayQuantity;
    public String status;
    /**
     * Unlike Ticket, these Date fields name no custom deserializer, so the mapper's default date
     * handling applies.
     */
    public Date saleStart;
    public Date saleEnd;
    public String ticketDescription;
    public Integer sold;
    public String comment;
    public String internalReference;

    public Long eventId;

    @JsonAnySetter
    public void set(String name, Object value) {
        Log.w(TicketCategory.class.getSimpleName(), "UnknownProperty " + name + "=" + value);
    }
}
