/*
 * Holds an error entry reported for a ticket, compared by ticketId, id and message. type takes no
 * part in equals or hashCode, so items that differ only in type count as equal, for example in a
 * HashSet.
 */
package com.renbezo.easyentry.common.models;

import android.util.Log;

import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.renbezo.easyentry.appmodules.purchase.data.NextStep;

import java.io.Serializable;

public class XingErrorItem implements Serializable {

    public String type;
    public Long ticketId;
    public String id;
    public String message;

    @JsonAnySetter
    public void set(String name, Object value) {
        Log.w(NextStep.class.getSimpleName(), "UnknownProperty " + name + "=" + value);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (!(o instanceof XingErrorItem)) return false;

        XingErrorItem that = (XingErrorItem) o;

        // Each field is compared null-safely: two nulls match, while a null and a value do not.
        if (ticketId != null ? !ticketId.equals(that.ticketId) : that.ticketId != null) return false;
        if (id != null ? !id.equals(that.id) : that.id != null) return false;
        return message != null ? message.equals(that.message) : that.message == null;

    }

    /**
     * Combines ticketId, id and message with the multiplier 31; each null field adds 0.
     */
    @Override
    public int hashCode() {
        // With ticketId, id and message all null, the hash is 0. Objects equal by equals always
        // hash alike, because the same three fields feed both methods.
        int result = 0;
        result = 31 * result + (ticketId != null ? ticketId.hashCode() : 0);
        result = 31 * result + (id != null ? id.hashCode() : 0);
        result = 31 * result + (message != null ? message.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "XingErrorItem{" + "type='" + type + '\'' + ", ticketId=" + ticketId + ", id='" + id + '\'' + ", message='" + message + '\'' + '}';
    }
}
