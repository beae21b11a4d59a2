/*
 * Holds the four integer amounts of a purchase's price breakdown as bound by Jackson; any JSON
 * property with no matching field reaches set, which only logs a warning, so unknown keys never
 * stop parsing.
 */
package com.renbezo.easyentry.appmodules.purchase.data;

import android.util.Log;

import com.fasterxml.jackson.annotation.JsonAnySetter;

import java.io.Serializable;

public class Prices implements Serializable {

    public Integer fee;
    public Integer salesTax;
    public Integer grossAmount;
    public Integer netAmount;

    @JsonAnySetter
    public void set(String key, Object value) {
        Log.w(Prices.class.getSimpleName(), "UnknownProperty " + key + "=" + value);
    }

    @Override
    public String toString() {
        // Used for logging; an amount the JSON left out prints as null.
        return "Prices{" +
                "fee=" + fee +
                ", salesTax=" + salesTax +
                ", grossAmount=" + grossAmount +
                ", netAmount=" + netAmount +
                '}';
    }
}
