/*
 * Error body with a type, a success flag and a list of XingErrorItem entries. Any other JSON keys
 * are logged and collected in map.
 */
package com.renbezo.easyentry.common.models.responses;

import android.util.Log;

import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.renbezo.easyentry.common.models.XingErrorItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class XingExceptionBodyResponse implements Serializable {

    public String type;
    public Boolean success;
    public ArrayList<XingErrorItem> errors;

    public Map<String, Object> map = new HashMap<String, Object>();

    /**
     * Each unmatched key is logged under this class name and stored in map; a repeated key
     * replaces the earlier value.
     */
    @JsonAnySetter
    public void set(String name, Object value) {
        Log.w(XingExceptionBodyResponse.class.getSimpleName(), "UnknownProperty " + name + "=" + value);
        this.map.put(name, value);
    }


    @Override
    public String toString() {
        return "XingExceptionBodyResponse{" +
                "type='" + type + '\'' +
                ", success=" + success +
                ", errors=" + errors +
                ", map=" + map +
                '}';
    }
}
