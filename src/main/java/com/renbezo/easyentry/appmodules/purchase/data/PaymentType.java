/*
 * Holds one payment option from a Jackson-mapped response: an ID, an active flag, a type, and
 * prepareMethod and prepareUri strings. Unknown keys are logged instead of failing the mapping.
 * equals, hashCode and toString cover all five fields by value.
 */
package com.renbezo.easyentry.appmodules.purchase.data;

import android.util.Log;

import com.fasterxml.jackson.annotation.JsonAnySetter;

import java.io.Serializable;

public class PaymentType implements Serializable {

    /**
     * Boxed, so a missing key leaves null rather than 0.
     */
    public Long id;

    /**
     * null, true and false are three distinct values; equals treats null and false as different.
     */
    public Boolean active;

    public String type;

    public String prepareMethod;

    public String prepareUri;

    /**
     * Logs JSON properties that have no matching field.
     *
     * @param key   json key name
     * @param value json mapped value
     */
    @JsonAnySetter
    public void set(final String key, final Object value) {
        // Unknown keys end here and are logged with their value.
        Log.w(PaymentType.class.getSimpleName(), "UnknownProperty " + key + "=" +
                String.valueOf(value));
    }

    @Override
    public String toString() {
        return "PaymentType{" +
                "id=" + id +
                ", active=" + active +
                ", type='" + type + '\'' +
                ", prepareMethod='" + prepareMethod + '\'' +
                ", prepareUri='" + prepareUri + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PaymentType)) return false;

        PaymentType that = (PaymentType) o;

        if (id != null ? !id.equals(that.id) : that.id != null) return false;
        if (active != null ? !active.equals(that.active) : that.active != null) return false;
        if (type != null ? !type.equals(that.type) : that.type != null) return false;
        if (prepareMethod != null ? !prepareMethod.equals(that.prepareMethod) : that.prepareMethod != null)
            return false;
        return prepareUri != null ? prepareUri.equals(that.prepareUri) : that.prepareUri == null;

    }

    @Override
    public int hashCode() {
        // Uses the same five fields as equals, so equal objects hash alike; with every field null
        // the result is 0.
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (active != null ? active.hashCode() : 0);
        result = 31 * result + (type != null ? type.hashCode() : 0);
        result = 31 * result + (prepareMethod != null ? prepareMethod.hashCode() : 0);
        result = 31 * result + (prepareUri != null ? prepareUri.hashCode() : 0);
        return result;
    }
}
