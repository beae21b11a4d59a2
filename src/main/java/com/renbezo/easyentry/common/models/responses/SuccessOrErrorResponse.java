/*
 * Generic response of a success flag and a list of error strings. Any other JSON keys are logged
 * and also kept in map, so callers can still read them.
 */
package com.renbezo.easyentry.common.models.responses;

import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.renbezo.easyentry.common.network.IRequestResponse;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class SuccessOrErrorResponse implements Serializable, IRequestResponse {

    public Boolean success;
    public List<String> errors;

    public Map<String, Object> map = new HashMap<String, Object>();

    /**
     * Jackson routes each unmatched key here; a repeated key overwrites the earlier value in map.
     */
    @JsonAnySetter
    public void set(String name, Object value) {
        Timber.w("UnknownProperty " + name + "=" + value);
        this.map.put(name, value);
    }


    @Override
    public String toString() {
        return "SuccessOrErrorResponse{" +
                "success=" + success +
                ", errors=" + errors +
                ", map=" + map +
                '}';
    }
}
