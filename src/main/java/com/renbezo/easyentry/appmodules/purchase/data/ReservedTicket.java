/*
 * Describes one ticket line of a reservation summary, its category id and name, count, price and
 * sales-tax percentage, as bound by Jackson; JSON properties without a matching field go to set
 * and are only logged, so parsing carries on. toString lists the fields for logging.
 */
package com.renbezo.easyentry.appmodules.purchase.data;

import android.util.Log;

import com.fasterxml.jackson.annotation.JsonAnySetter;

import java.io.Serializable;

public class ReservedTicket implements Serializable {

    public Long ticketCategoryId;
    public String ticketCategoryName;
    public Integer count;
    public Integer price;
    public Integer salesTaxPercentage;

    @JsonAnySetter
    public void set(String key, Object value) {
        Log.w(ReservedTicket.class.getSimpleName(), "UnknownProperty " + key + "=" + value);
    }

    @Override
    public String toString() {
        return "ReservedTicket{" +
                "ticketCategoryId=" + ticketCategoryId +
                "ticketCategoryName=" + ticketCategoryName +
                ", count=" + count +
                ", price=" + price +
                ", salesTaxPercentage=" + salesTaxPercentage +
                '}';
    }
}
