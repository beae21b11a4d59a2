/*
 * Describes an event as read from JSON by Jackson or Gson and stored by Cupboard, with its dates
 * parsed by CustomJsonXingDateDeserializer. The ticket category, product definition and user data
 * lists carry Cupboard's @Ignore, so they are not stored in the event's row. eventGroup is kept
 * out of JSON and holds one of the EVENT_GROUP_* keys. Equality and hashing depend only on _id.
 */
package com.renbezo.easyentry.common.models;

import android.util.Log;

import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.google.gson.annotations.SerializedName;
import com.renbezo.easyentry.common.network.CustomJsonXingDateDeserializer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import nl.qbusict.cupboard.annotation.Ignore;

public class Event implements Serializable {
	
	
	/**
	 * The numeric prefixes make plain string order sort the groups as selected, current, past,
	 * future, then unknown.
	 */
	public static final String EVENT_GROUP_SELECTED = "0_selected";
	public static final String EVENT_GROUP_CURRENT = "1_current";
	public static final String EVENT_GROUP_PAST = "2_past";
	public static final String EVENT_GROUP_FUTURE = "3_future";
	public static final String EVENT_GROUP_UNKNOWN = "4_unknown";
	
	@SerializedName("id")
	@JsonProperty("id")
	public Long _id;
	
	public Integer hostId;	//TODO prüfen inwiefern als long dargestellt werden müsste.
	
	public String title;
	public String country;
	public String location;
	public String locationDescription;
	public Double longitude;
	public Double latitude;
	public String street;
	public String street2;
	public String zipCode;
	public String city;
	public String state;
	
	@JsonDeserialize(using = CustomJsonXingDateDeserializer.class)
	public Date selectedDate;

	@JsonDeserialize(using = CustomJsonXingDateDeserializer.class)
	public Date selectedEndDate;
	public String description;
	public String shortDescription;
	public String timezone;
	public String language;
	public String identifier;
	public Boolean activated;
	public String eventType;
	public String organisatorDisplayName;
	public String partnerEventUrl;
	public String visibility;
	public String eventURL;
	public Boolean publishSearchEngines;
	public String searchEngineTags;
	public Boolean makePublicInAPI;
	public Boolean allowSharing;

	public String badgeZplCode;
	
	/**
	 * Each list starts empty rather than null on a new instance, and Cupboard leaves these out of
	 * the stored row.
	 */
	@Ignore
	public List<TicketCategory> ticketCategories = new ArrayList<TicketCategory>();
	@Ignore
	public List<ProductDefinition> productDefinitions = new ArrayList<ProductDefinition>();
	@Ignore
	public List<UserData> userData = new ArrayList<>();

	@JsonDeserialize(using = CustomJsonXingDateDeserializer.class)
	public Date creationTime;

	@JsonDeserialize(using = CustomJsonXingDateDeserializer.class)
	public Date lastModified;
	
	/**
	 * Never read from or written to JSON; it stays EVENT_GROUP_UNKNOWN until a caller assigns a
	 * group.
	 */
	@JsonIgnore
	public String eventGroup = EVENT_GROUP_UNKNOWN;
	public int participantsCount;

	@Override public String toString() {
		return "Event{" +
				"_id=" + _id +
				", hostId=" + hostId +
				", title='" + title + '\'' +
				", country='" + country + '\'' +
				", selectedDate=" + selectedDate +
				", selectedEndDate=" + selectedEndDate +
				", description='" + description + '\'' +
				", shortDescription='" + shortDescription + '\'' +
				", timezone='" + timezone + '\'' +
				", language='" + language + '\'' +
				", identifier='" + identifier + '\'' +
				", activated=" + activated +
				", eventType='" + eventType + '\'' +
				", organisatorDisplayName='" + organisatorDisplayName + '\'' +
				", partnerEventUrl='" + partnerEventUrl + '\'' +
				", visibility='" + visibility + '\'' +
				", eventURL='" + eventURL + '\'' +
				", publishSearchEngines=" + publishSearchEngines +
				", searchEngineTags='" + searchEngineTags + '\'' +
				", makePublicInAPI=" + makePublicInAPI +
				", allowSharing=" + allowSharing +
				", location='" + location + '\'' +
				", locationDescription='" + locationDescription + '\'' +
				", longitude=" + longitude +
				", latitude=" + latitude +
				", street='" + street + '\'' +
				", street2='" + street2 + '\'' +
				", zipCode='" + zipCode + '\'' +
				", city='" + city + '\'' +
				", state='" + state + '\'' +
				", participantsCount=" + participantsCount +
				", creationTime=" + creationTime +
				", lastModified=" + lastModified +
				", eventGroup='" + eventGroup + '\'' +
				", ticketCategories=" + ticketCategories +
				", productDefinitions=" + productDefinitions +
				", userData=" + userData +
				'}';
	}

	/**
	 * Receives JSON properties that match no field; they are only logged, so deserialization does
	 * not fail.
	 */
	@JsonAnySetter
	public void set(String name, Object value) {
		Log.w(Event.class.getSimpleName(), "UnknownProperty " + name + "="+value);
	}

	/**
	 * Two events are equal when their _id values match, two events with null _id included; null or
	 * a non-Event is never equal.
	 */
	@Override public boolean equals(Object other) {
		if(other != null && other instanceof Event) {
			Event o = (Event)(other);
			if(_id == null) return o._id == null;
			else return _id.equals(o._id);
		}
		else {
			return false;
		}
	}

	/**
	 * Matches equals: the same _id gives the same hash, and all events with null _id hash to 0.
	 */
	@Override public int hashCode() {
		return _id == null ? 0 : _id.hashCode();
	}
}
