/*
 * Holds a contact and postal address as public fields that Jackson fills from JSON, or that
 * fromMap fills by reflection from a map keyed by field name. JSON properties with no matching
 * field go to set and are only logged, so deserialization does not fail on them. getZipCodeAndCity
 * joins postal code and city for display and leaves out whichever part is empty.
 */
package com.renbezo.easyentry.common.models;

import android.text.TextUtils;
import android.util.Log;

import com.fasterxml.jackson.annotation.JsonAnySetter;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.Map;

public class Address implements Serializable {
	private static final String TAG = Address.class.getSimpleName();
	
	public String email;
	public String title;
	public String firstName;
	public String lastName;
	public String telephone;
	public String company;
	
	public String street;
	public String street2;
	public String zipCode;
	public String city;
	public String state;
	public String country;
	public String vatId;
	public String referenceNo;
	
	public Boolean commercial;
	
	public Integer salutation;
	
	public Long _id;
	public Long participantId;
	public Long userDataId;

	@Override
	public String toString() {
		return "Address{" +
				"_id=" + _id +
				", title='" + title + '\'' +
				", salutation='" + salutation + '\'' +
				", firstName='" + firstName + '\'' +
				", lastName='" + lastName + '\'' +
				", email='" + email + '\'' +
				", telephone='" + telephone + '\'' +
				", company='" + company + '\'' +
				", street='" + street + '\'' +
				", street2='" + street2 + '\'' +
				", zipCode='" + zipCode + '\'' +
				", city='" + city + '\'' +
				", state='" + state + '\'' +
				", country='" + country + '\'' +
				", vatId='" + vatId + '\'' +
				", referenceNo='" + referenceNo + '\'' +
				", commercial=" + commercial +
				", participantId=" + participantId +
				", userDataId=" + userDataId +
				'}';
	}

	/**
	 * Jackson sends every JSON property that matches no field to this method; the value is written
	 * to a warning log and then dropped.
	 */
	@JsonAnySetter
	public void set(String name, Object value) {
		Log.w(Address.class.getSimpleName(), "UnknownProperty " + name + "="+String.valueOf(value));
	}

	// Copies every map entry whose key matches a public field name; throws if the value has the wrong type
	public static Address fromMap(Map addressData) {
		Address address = new Address();

		// getFields yields only public fields; every one here is a boxed type, so isInstance needs
		// the exact class: a map value of Integer 5 for _id (a Long) is not an instance and makes
		// the method throw.
		for (Field field: address.getClass().getFields()) {
			String name = field.getName();
			Class type = field.getType();
			Object val = addressData.get(name);

			// Keys missing from the map, or mapped to null, leave the field null; map entries
			// whose key names no field are never read.
			if (val != null) {
				if (field.getType().isInstance(val)) {
					try {
						field.set(address, val);
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					}
				} else {
					throw new IllegalArgumentException();
				}
			}
		}
		
		return address;
	}
	
	public static Address emptyAddress() {
		return new Address();
	}

	/**
	 * TextUtils.isEmpty treats null and "" alike; for example zipCode "10115" with city "Berlin"
	 * gives "10115 Berlin", with an empty zipCode gives "Berlin", and with both empty gives null.
	 */
	public String getZipCodeAndCity() {
		if (TextUtils.isEmpty(zipCode) && TextUtils.isEmpty(city)) {
			return null;
		} else if (TextUtils.isEmpty(zipCode)) {
			return city;
		} else if (TextUtils.isEmpty(city)) {
			return zipCode;
		} else {
			return zipCode + " " + city;
		}
	}
}
