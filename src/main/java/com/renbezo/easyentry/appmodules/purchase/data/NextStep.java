/*
 * Describes the next purchase step from a Jackson-mapped response: a type, a method, a uri and
 * nested Content. Unknown keys are logged rather than rejected. equals, hashCode and toString
 * cover all four fields by value.
 */
package com.renbezo.easyentry.appmodules.purchase.data;

import android.util.Log;

import com.fasterxml.jackson.annotation.JsonAnySetter;

import java.io.Serializable;

public class NextStep implements Serializable {

    /**
     * ReservationTimeoutComponent compares this with "success" to decide whether to end the
     * reservation countdown.
     */
    public String type;
    public String method;
    public String uri;
    public Content content;

    /**
     * Logs JSON properties that have no matching field.
     *
     * @param key   json key name
     * @param value json mapped value
     */
    @JsonAnySetter
    public void set(final String key, final Object value) {
        Log.w(NextStep.class.getSimpleName(), "UnknownProperty " + key + "=" +
                value);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof NextStep)) return false;

        NextStep nextStep = (NextStep) o;

        if (type != null ? !type.equals(nextStep.type) : nextStep.type != null) return false;
        if (method != null ? !method.equals(nextStep.method) : nextStep.method != null)
            return false;
        if (uri != null ? !uri.equals(nextStep.uri) : nextStep.uri != null) return false;
        // Nested content is compared through Content.equals, so its lists and links count too.
        return content != null ? content.equals(nextStep.content) : nextStep.content == null;

    }

    @Override
    public int hashCode() {
        // Uses the same four fields as equals, combined with 31, with null counting as 0.
        int result = type != null ? type.hashCode() : 0;
        result = 31 * result + (method != null ? method.hashCode() : 0);
        result = 31 * result + (uri != null ? uri.hashCode() : 0);
        result = 31 * result + (content != null ? content.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "NextStep{" +
                "type='" + type + '\'' +
                ", method='" + method + '\'' +
                ", uri='" + uri + '\'' +
                ", content=" + content +
                '}';
    }
}
