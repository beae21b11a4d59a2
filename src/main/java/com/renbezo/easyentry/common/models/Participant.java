/*
 * Holds a registered participant with buyer address, tickets, products and two user-data lists,
 * one for the participant and one for the buyer, chosen by PARTICIPANT_USER_DATA or
 * BUYER_USER_DATA. Lookups and updates take a tag string that UserData.extractTag splits into a
 * list type and a field id, then scan the chosen list for a matching fieldId. updateUserDataField
 * edits a matching entry, or else builds a new one from the field definition that
 * ParticipantDataManager loads for eventId. clone yields an independent copy by serializing and
 * deserializing.
 */
package com.renbezo.easyentry.common.models;

import android.content.Context;
import android.util.Log;
import android.util.Pair;

import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.google.gson.annotations.SerializedName;
import com.renbezo.easyentry.common.network.CustomJsonXingDateDeserializer;
import com.renbezo.easyentry.common.queries.ParticipantDataManager;
import com.renbezo.easyentry.common.utils.XingValidator;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import nl.qbusict.cupboard.annotation.Ignore;

public class Participant implements Serializable, Cloneable {

private static final String TAG = Participant.class.getSimpleName();

	/**
	 * Selects which user-data list a tag or type argument refers to; any other value makes lookups
	 * return null and updates do nothing.
	 */
	public static final int PARTICIPANT_USER_DATA = 0;
	public static final int BUYER_USER_DATA = 1;

	@SerializedName("id")
	@JsonProperty("id")
	public Long _id;
	public String status;
	public Long paymentId;
	public String title;
	public Integer salutation;
	public String firstName;
	public String lastName;
	public String email;
	public String displayIdentifier;
	public String identifier;
	public String company;
	@JsonDeserialize(using = CustomJsonXingDateDeserializer.class)
	public Date registrationDate;
	@JsonDeserialize(using = CustomJsonXingDateDeserializer.class)
	public Date paidDate;
	@JsonDeserialize(using = CustomJsonXingDateDeserializer.class)
	public Date cancelled;
	public String paymentType;
	public String category;
	public String pictureLink;
	public String badgeLink;
	public String badgePngLink;

	public String ticketLink;
	public String invoiceLink;
	public String paymentStatus;

	public String editUrl ;


	public Address buyerAddress;
	
	/**
	 * Cupboard leaves these lists out of the participant row, so they must be filled separately.
	 */
	@Ignore
	public List<UserData> buyerUserData;
	@Ignore
	public List<UserData> userData;

	@Ignore
	public List<Ticket> tickets;

	@Ignore
	public List<Product> products;

	public Long eventId;

	@Override public String toString() {
		return "Participant{" +
				"_id=" + _id +
				", status='" + status + '\'' +
				", paymentId=" + paymentId +
				", title='" + title + '\'' +
				", salutation='" + salutation + '\'' +
				", firstName='" + firstName + '\'' +
				", lastName='" + lastName + '\'' +
				", email='" + email + '\'' +
				", displayIdentifier='" + displayIdentifier + '\'' +
				", identifier='" + identifier + '\'' +
				", company='" + company + '\'' +
				", registrationDate=" + registrationDate +
				", paidDate=" + paidDate +
				", cancelled=" + cancelled +
				", buyerAddress=" + buyerAddress +
				", buyerUserData=" + buyerUserData +
				", userData=" + userData +
				", tickets=" + tickets +
				", products=" + products +
				", eventId=" + eventId +
				", pictureLink=" + pictureLink +
				", category='" + category + '\'' +
				'}';
	}

	@JsonAnySetter
	public void set(String name, Object value) {
		Log.w(Participant.class.getSimpleName(), "UnknownProperty " + name + "="+value);
	}


	// Deep copy via Java serialization
	@Override
	public Object clone() {
		// Writing to bytes and reading back copies nested lists, address and user data rather than
		// sharing them; if anything reachable is not Serializable the IOException is caught and
		// null is returned.
		Object o = null;
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			oos.writeObject(this);

			ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
			ObjectInputStream ois = new ObjectInputStream(bais);
			o = ois.readObject();

			ois.close();
		} catch (ClassNotFoundException cnfe) {
			Log.e(Participant.class.getSimpleName(), "Class not found " + cnfe);
		} catch (IOException ioe) {
			Log.e(Participant.class.getSimpleName(), "Class not found " + ioe);
		}
		return o;
	}

	/**
	 * At least one value must be given; value[0] becomes the entry's value and value[1], if
	 * present, its option key.
	 */
	public void updateUserDataField(Context context, String x, String... value) {

		Pair<Integer, Long> pair = UserData.extractTag(x);
		// Tags that extractTag cannot parse, or that carry no field id, are ignored.
		if (pair == null || pair.second == null) return;

		List<UserData> userDataList;

		switch (pair.first) {
			case PARTICIPANT_USER_DATA: userDataList = userData; break;
			case BUYER_USER_DATA: userDataList = buyerUserData; break;
			default: return;
		}

		// Only the first entry with the matching fieldId is changed, and it takes the value even
		// when empty, whereas a new entry is not created for an empty first value.
		boolean foundExistingData = false;
		if (userDataList != null && userDataList.size() > 0) {
			for (UserData userData : userDataList) {
				if (userData.fieldId != null && userData.fieldId.equals(pair.second)) {
					foundExistingData = true;
					userData.value = value[0];
					if (value.length > 1) userData.userDataOptionKey = value[1];
					break;
				}
			}
		}
		if (!foundExistingData) {
			createNewUserData(context, pair.first, pair.second, value);
		}

	}

	/**
	 * Adds nothing when no value is given, when the first value counts as empty to XingValidator,
	 * or when no field definition exists for this eventId and fieldId. Otherwise it copies title,
	 * required and type from the definition and links the entry through participantId or
	 * participantBuyerId, depending on the list.
	 */
	private void createNewUserData(Context context, int type, long fieldId, String... values) {
		if (values.length == 0 || (values.length > 0 && XingValidator.isEmpty(values[0]))) {
			return;
		}
		ParticipantDataManager pdm = new ParticipantDataManager(context);
		UserData fieldDefinition = pdm.getEventUserData(eventId, fieldId);
		if (fieldDefinition == null) return;
		UserData userData;

		switch (type) {
			case PARTICIPANT_USER_DATA:
				// Creates the list on demand, since a participant may arrive with none.
				if (this.userData == null) this.userData = new ArrayList<>();
				this.userData.add(userData = new UserData());
				userData.participantId = _id;
				break;
			case BUYER_USER_DATA:
				if (this.buyerUserData == null) this.buyerUserData = new ArrayList<>();
				this.buyerUserData.add(userData = new UserData());
				userData.participantBuyerId = _id;
				break;
			default: return;
		}

		userData.value = values[0];
		userData.fieldId = fieldId;
		userData.eventId = eventId;
		userData.title = fieldDefinition.title;
		userData.required = fieldDefinition.required;
		userData.type = fieldDefinition.type;
		if (values.length > 1) userData.userDataOptionKey = values[1];
	}

	/**
	 * Returns the first entry in the tagged list whose fieldId matches, or null for an unparsable
	 * tag, an unknown type, a missing list or no match.
	 */
	public UserData getUserData(String x) {

		Pair<Integer, Long> pair = UserData.extractTag(x);
		if (pair == null || pair.second == null) return null;

		List<UserData> userDataList;

		switch (pair.first) {
			case PARTICIPANT_USER_DATA: userDataList = userData; break;
			case BUYER_USER_DATA: userDataList = buyerUserData; break;
			default: return null;
		}

		if (userDataList != null && userDataList.size() > 0) {
			for (UserData userData : userDataList) {
				if (userData.fieldId != null && userData.fieldId.equals(pair.second)) {
					return userData;
				}
			}
		}
		return null;
	}

	/**
	 * Same scan as getUserData but with the list type and field id given directly; a null fieldId
	 * returns null at once.
	 */
	public UserData getUserDataFromField(int type, Long fieldId) {
		if (fieldId == null) return null;

		List<UserData> userDataList;

		switch (type) {
			case PARTICIPANT_USER_DATA: userDataList = userData; break;
			case BUYER_USER_DATA: userDataList = buyerUserData; break;
			default: return null;
		}

		if (userDataList != null && userDataList.size() > 0) {
			for (UserData userData : userDataList) {
				if (userData.fieldId != null && userData.fieldId.equals(fieldId)) {
					return userData;
				}
			}
		}
		return null;
	}

	/**
	 * Returns null both when no entry matches and when the matching entry's value is null, so
	 * callers cannot tell these apart.
	 */
	public Object getUserDataValue(String x) {
		UserData userData = getUserData(x);

		if (userData != null) return userData.value;
		return null;
	}

}
