/*
 * Holds one selectable answer of a user data field, keyed by fieldId and option key; its string
 * form is just its display name.
 */
package com.renbezo.easyentry.common.models;

import android.util.Log;

import com.fasterxml.jackson.annotation.JsonAnySetter;

import java.io.Serializable;

public class UserDataOption implements Serializable {

    public Long _id;
    public Long fieldId;
    public String userDataOptionKey;
    public String userDataOptionName;

    public String toPrint() {
        return "UserDataOption{" +
                "_id=" + _id +
                ", fieldId=" + fieldId +
                ", userDataOptionKey=" + userDataOptionKey +
                ", userDataOptionName=" + userDataOptionName +
                '}';
    }

    @JsonAnySetter
    public void set(String name, Object value) {
        Log.w(UserDataOption.class.getSimpleName(), "UnknownProperty " + name + "=" + value);
    }

    @Override
    public String toString() {
        // Returns null when no name was set; toPrint gives the full field dump instead.
        return userDataOptionName;
    }
}
