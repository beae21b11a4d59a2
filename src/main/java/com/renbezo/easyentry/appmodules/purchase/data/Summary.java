/*
 * Groups what a reservation holds, ticket lines, product lines, the Prices breakdown and a
 * currency string, bound by Jackson into nested ReservedTicket, ReservedProduct and Prices
 * objects; unknown properties are logged and skipped, and PurchaseData keeps the latest non-null
 * one.
 */
package com.renbezo.easyentry.appmodules.purchase.data;

import android.util.Log;

import com.fasterxml.jackson.annotation.JsonAnySetter;

import java.io.Serializable;
import java.util.List;

public class Summary implements Serializable {

    public List<ReservedTicket> reservedTickets;
    public List<ReservedProduct> reservedProducts;
    public Prices prices;
    public String currency;

    @JsonAnySetter
    public void set(String key, Object value) {
        Log.w(Summary.class.getSimpleName(), "UnknownProperty " + key + "=" + value);
    }

    @Override
    public String toString() {
        return "Summary{" +
                "reservedTickets=" + reservedTickets +
                ", reservedProducts=" + reservedProducts +
                ", prices=" + prices +
                '}';
    }
}
