/*
 * Holds an API key record; Gson and Jackson both map the JSON "id" to _id, unknown JSON properties
 * are only logged through set, and syncId starts at 1 on each new instance.
 */
package com.renbezo.easyentry.common.models;

import android.util.Log;

import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ApiKey implements Serializable {

	@SerializedName("id")
	@JsonProperty("id")
	public Long _id;
	public Boolean enabled;
	public String name;
	public String identifier;
	public String key;
	public int syncId = 1;
	public Long eventId;

	/**
	 * Catches JSON properties with no matching field so deserialization goes on; the value is
	 * logged and dropped.
	 */
	@JsonAnySetter
	public void set(String name, Object value) {
		Log.w(ApiKey.class.getSimpleName(), "UnknownProperty " + name + "="+value);
	}

	@Override
	public String toString() {
		return "ApiKey{" +
				"_id=" + _id +
				", enabled=" + enabled +
				", name='" + name + '\'' +
				", identifier='" + identifier + '\'' +
				", key='" + key + '\'' +
				", syncId=" + syncId +
				", eventId=" + eventId +
				'}';
	}
}
