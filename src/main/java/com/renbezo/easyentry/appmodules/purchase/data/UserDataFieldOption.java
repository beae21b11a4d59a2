/*
 * One choice of a user-data field: a key, the value shown, an optional price and an optional
 * availability, bound by Jackson with unknown keys only logged; null and empty properties are left
 * out when the option is written.
 */
package com.renbezo.easyentry.appmodules.purchase.data;

import android.util.Log;

import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.renbezo.easyentry.common.utils.CurrencyFormat;

import java.io.Serializable;

@JsonInclude(value= JsonInclude.Include.NON_EMPTY)
public class UserDataFieldOption implements Serializable {
    public String key;
    public String value;
    public Integer price;
    public Integer availability;

    @JsonAnySetter
    public void set(String key, Object value) {
        Log.w(NextStep.class.getSimpleName(), "UnknownProperty " + key + "=" + value);
    }

    public String toDebugString() {
        return "UserDataFieldOption{" +
                "key='" + key + '\'' +
                ", value='" + value + '\'' +
                ", price=" + price +
                ", availability=" + availability +
                '}';
    }

    /**
     * Returns only value. toDebugString gives every field.
     */
    @Override
    public String toString() {
        return value;
    }

    /**
     * Same rule as UserDataField.isAvailable: a null availability means available, otherwise it
     * must be above 0.
     */
    public boolean isAvailable() {
        return availability == null || availability > 0;
    }

    /**
     * The shown value, plus a price formatted by CurrencyFormat in brackets when set; unlike
     * UserDataField.getLabel, no required marker is added.
     */
    public String getLabel(final String currency) {
        String out = value;

        if (price != null) {
            out += " (" +  CurrencyFormat.formatMoneyWithCurrency(currency, price) + ")";
        }

        return out;
    }
}
