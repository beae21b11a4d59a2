/*
 * Response to a timeout extension, holding success and the new timeout. Unknown JSON keys are
 * logged rather than stored, and equality is value-based over both fields.
 */
package com.renbezo.easyentry.common.models.responses;

import android.util.Log;

import com.fasterxml.jackson.annotation.JsonAnySetter;

import java.io.Serializable;

/**
 * {"success"=true, "timeout"=10065434}
 */

public class ExtendTimeOutResponse implements Serializable {

    public Boolean success;
    public Integer timeout;


    /**
     * Jackson calls this for each JSON key that has no matching field; the value is only logged as
     * a warning and then dropped.
     */
    @JsonAnySetter
    public void set(String name, Object value) {
        Log.w(TicketShopResponse.class.getSimpleName(), "UnknownProperty " + name + "=" + value);
    }


    @Override
    public String toString() {
        return "ExtendTimeOutResponse{" +
                "success=" + success +
                ", timeout=" + timeout +
                '}';
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ExtendTimeOutResponse)) return false;

        ExtendTimeOutResponse that = (ExtendTimeOutResponse) o;

        if (success != null ? !success.equals(that.success) : that.success != null) return false;
        return timeout != null ? timeout.equals(that.timeout) : that.timeout == null;

    }

    /**
     * Hashes the same two fields as equals, with null counting as 0; for example, success true and
     * timeout null gives 31 * 1231 + 0 = 38161.
     */
    @Override
    public int hashCode() {
        int result = success != null ? success.hashCode() : 0;
        result = 31 * result + (timeout != null ? timeout.hashCode() : 0);
        return result;
    }


}
