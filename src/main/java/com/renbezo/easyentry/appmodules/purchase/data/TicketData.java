/*
 * Holds one ticket's id and name with the list of UserDataField entries that belong to it, bound
 * by Jackson; unknown JSON properties are logged, not fatal. Since id is a primitive long, a
 * missing id reads as 0.
 */
package com.renbezo.easyentry.appmodules.purchase.data;

import android.util.Log;

import com.fasterxml.jackson.annotation.JsonAnySetter;

import java.io.Serializable;
import java.util.ArrayList;

public class TicketData implements Serializable {

    public long id;
    public String name;
    public ArrayList<UserDataField> userData;

    @JsonAnySetter
    public void set(String key, Object value) {
        Log.w(NextStep.class.getSimpleName(), "UnknownProperty " + key + "=" + value);
    }

    @Override
    public String toString() {
        return "TicketData{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", userData=" + userData +
                '}';
    }
}
