/*
 * Holds the logged-in session's credentials, API key and current selection as flat strings, with
 * per-event counts stored as two parallel strings of event ids and counts. setSelectedIds replaces
 * the chosen ticket category and product option ids and adjusts one event's count, using
 * ListAndMapUtils to convert between lists, maps and these strings. isSomethingSelected reads the
 * two id strings back. The copy constructor copies every field, while equals and hashCode use
 * every field except userCode.
 */
package com.renbezo.easyentry.common.models;

import android.text.TextUtils;

import com.renbezo.easyentry.common.utils.ListAndMapUtils;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import nl.qbusict.cupboard.annotation.Column;

public class CurrentSession implements Serializable {
	
	public long _id = 0;
	public String userId;
	public String user;
	public String passwordHash;

	public String userCode;

	/**
	 * These two strings are read as the keys and values of one map and written back together by
	 * setSelectedIds, so they must stay in step.
	 */
	public String chosenEventIds;
	public String chosenEventIdsCounts;

	/**
	 * Starts as "" rather than null because isSomethingSelected calls trim on it with no null
	 * check.
	 */
	public String chosenTicketCategoryIds = "";
	
	/**
	 * Cupboard stores this field under the column "chosenProductDefinitionIds" instead of the
	 * field name; the "" default matters to isSomethingSelected for the same reason as the field
	 * above.
	 */
	@Column("chosenProductDefinitionIds")
	public String chosenProductDefinitionOptionIds = "";

	public String apiKeyKey;

	public Long apiKeyId;

	public Boolean loggedOut;

	public CurrentSession() {

	}

	/**
	 * Copies each field by reference; all fields are strings, boxed values or a primitive, so the
	 * copy shares no mutable state with the source.
	 */
	public CurrentSession(CurrentSession currentSession) {
		_id = currentSession._id;
		userId = currentSession.userId;
		user = currentSession.user;
		passwordHash = currentSession.passwordHash;

		userCode = currentSession.userCode;

		chosenEventIds = currentSession.chosenEventIds;
		chosenEventIdsCounts = currentSession.chosenEventIdsCounts;

		chosenTicketCategoryIds = currentSession.chosenTicketCategoryIds;

		chosenProductDefinitionOptionIds = currentSession.chosenProductDefinitionOptionIds;
		apiKeyKey = currentSession.apiKeyKey;
		apiKeyId = currentSession.apiKeyId;
		loggedOut = currentSession.loggedOut;
	}

	@Override
	public String toString() {
		return "CurrentSession{" +
				"_id=" + _id +
				", userId='" + userId + '\'' +
				", user='" + user + '\'' +
				", passwordHash='" + passwordHash + '\'' +
				", userCode='" + userCode + '\'' +
				", chosenEventIds='" + chosenEventIds + '\'' +
				", chosenEventIdsCounts='" + chosenEventIdsCounts + '\'' +
				", chosenTicketCategoryIds='" + chosenTicketCategoryIds + '\'' +
				", chosenProductDefinitionOptionIds='" + chosenProductDefinitionOptionIds + '\'' +
				", apiKeyKey='" + apiKeyKey + '\'' +
				", apiKeyId=" + apiKeyId +
				", loggedOut=" + loggedOut +
				'}';
	}

	/**
	 * Compares _id by value and every other field null-aware, except userCode, so two sessions
	 * that differ only in userCode are equal.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		CurrentSession that = (CurrentSession) o;

		if (_id != that._id) return false;
		if (apiKeyId != null ? !apiKeyId.equals(that.apiKeyId) : that.apiKeyId != null) return false;
		if (apiKeyKey != null ? !apiKeyKey.equals(that.apiKeyKey) : that.apiKeyKey != null)
			return false;
		if (chosenEventIds != null ? !chosenEventIds.equals(that.chosenEventIds) : that.chosenEventIds != null)
			return false;
		if (chosenEventIdsCounts != null ? !chosenEventIdsCounts.equals(that.chosenEventIdsCounts) : that.chosenEventIdsCounts != null)
			return false;
		if (chosenProductDefinitionOptionIds != null ? !chosenProductDefinitionOptionIds.equals(that.chosenProductDefinitionOptionIds) : that.chosenProductDefinitionOptionIds != null)
			return false;
		if (chosenTicketCategoryIds != null ? !chosenTicketCategoryIds.equals(that.chosenTicketCategoryIds) : that.chosenTicketCategoryIds != null)
			return false;
		if (loggedOut != null ? !loggedOut.equals(that.loggedOut) : that.loggedOut != null)
			return false;
		if (passwordHash != null ? !passwordHash.equals(that.passwordHash) : that.passwordHash != null)
			return false;
		if (user != null ? !user.equals(that.user) : that.user != null) return false;
		if (userId != null ? !userId.equals(that.userId) : that.userId != null) return false;

		return true;
	}

	@Override
	public int hashCode() {
		// Folds the 64-bit _id into an int by XOR of its high and low halves, then combines the
		// same fields equals uses, with multiplier 31, so equal sessions hash alike.
		int result = (int) (_id ^ (_id >>> 32));
		result = 31 * result + (userId != null ? userId.hashCode() : 0);
		result = 31 * result + (user != null ? user.hashCode() : 0);
		result = 31 * result + (passwordHash != null ? passwordHash.hashCode() : 0);
		result = 31 * result + (chosenEventIds != null ? chosenEventIds.hashCode() : 0);
		result = 31 * result + (chosenEventIdsCounts != null ? chosenEventIdsCounts.hashCode() : 0);
		result = 31 * result + (chosenTicketCategoryIds != null ? chosenTicketCategoryIds.hashCode() : 0);
		result = 31 * result + (chosenProductDefinitionOptionIds != null ? chosenProductDefinitionOptionIds.hashCode() : 0);
		result = 31 * result + (apiKeyKey != null ? apiKeyKey.hashCode() : 0);
		result = 31 * result + (apiKeyId != null ? apiKeyId.hashCode() : 0);
		result = 31 * result + (loggedOut != null ? loggedOut.hashCode() : 0);
		return result;
	}

	/**
	 * Both id strings must be non-null; trim makes a whitespace-only string count as nothing
	 * selected.
	 */
	public boolean isSomethingSelected() {
		boolean ticketsNotEmpty = !TextUtils.isEmpty(chosenTicketCategoryIds.trim());
		boolean productsNotEmpty = !TextUtils.isEmpty(chosenProductDefinitionOptionIds.trim());
		return ticketsNotEmpty || productsNotEmpty;
	}

	public boolean isNothingSelected() {
		return !isSomethingSelected();
	}

	/**
	 * Overwrites, not merges, the ticket and product id strings, then adds increaseOn to this
	 * event's stored count and returns the new count.
	 */
	public long setSelectedIds(Long eventId, List<Long> ticketCategoryIds, List<Long> productIds, int increaseOn, boolean accumulate) {
		this.chosenTicketCategoryIds = ListAndMapUtils.transformListToConcatString(ticketCategoryIds);
		this.chosenProductDefinitionOptionIds = ListAndMapUtils.transformListToConcatString(productIds);

		Map<Long, Long> eventIdsMap = ListAndMapUtils.transformStringsToMap(this.chosenEventIds, this.chosenEventIdsCounts);

		// Without accumulate the old count for this event is discarded first, so the result starts
		// from increaseOn alone.
		if (!accumulate) {
			eventIdsMap.remove(eventId);
		}
		// Example: a stored count of 2 with increaseOn 3 gives 5; with increaseOn -5 it gives -3,
		// which the next step turns into 0.
		long val =  eventIdsMap.get(eventId) == null ? increaseOn : increaseOn + eventIdsMap.get(eventId);

		// Totals below 1 are clamped to 0, so the returned count is never negative; the zero entry
		// then goes through removeZeroValueKeys.
		val = val < 1 ? 0 : val;

		eventIdsMap.put(eventId, val);

		ListAndMapUtils.removeZeroValueKeys(eventIdsMap);

		// The updated map is written back as two strings, replacing both stored event fields at
		// once.
		this.chosenEventIds = ListAndMapUtils.transformMapToKeysString(eventIdsMap);
		this.chosenEventIdsCounts = ListAndMapUtils.transformMapToValuesString(eventIdsMap);

		return val;
	}

	/**
	 * Same as the full overload with accumulate set to true, so increaseOn is added onto the
	 * existing count.
	 */
	public long setSelectedIds(Long eventId, List<Long> ticketCategoryIds, List<Long> productIds, int increaseOn) {
		return setSelectedIds(eventId, ticketCategoryIds, productIds, increaseOn, true);
	}
}
