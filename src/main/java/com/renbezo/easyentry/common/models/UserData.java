/*
 * Describes one form field answer of a participant or buyer: its type from the TYPE_ constants,
 * its level TICKET or PAYMENT, its value and its options. Fields sort by orderNumber through
 * compareTo. A tag string of orderNumber and field id, joined by a hyphen, identifies a field and
 * can be split back by extractTag. options is kept out of Cupboard storage and starts as an empty
 * list.
 */
package com.renbezo.easyentry.common.models;

import android.util.Log;
import android.util.Pair;

import com.fasterxml.jackson.annotation.JsonAnySetter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import nl.qbusict.cupboard.annotation.Ignore;

@SuppressWarnings("unchecked")
public class UserData implements Serializable, Comparable<UserData> {
    private static final String SEPARATOR = "-";
    public static final String LEVEL_TICKET = "TICKET";
    public static final String LEVEL_PAYMENT = "PAYMENT";
    public static final String TYPE_ADDRESS = "address";
    public static final String TYPE_BIRTHDAY = "birthday";
    public static final String TYPE_EMAIL = "email";
    public static final String TYPE_GENDER = "gender";
    public static final String TYPE_STRING = "string";
    public static final String TYPE_GROUP = "grouping";
    public static final String TYPE_SEPARATOR = "separator";
    public static final String TYPE_DATE = "date";
    public static final String TYPE_DATE_TIME = "datetime";
    public static final String TYPE_DROPDOWN = "dropdown";
    public static final String TYPE_CHECKBOX = "checkbox";
    public static final String TYPE_RADIO = "radio";
    public static final String TYPE_COUNTRY = "country";
    public static final String TYPE_PHONE = "phone";
    public static final String TYPE_TEXTAREA = "textarea";
    public static final String TYPE_NUMBER = "number";
    public static final String TYPE_URL = "url";
    public static final String TYPE_FILE = "file";
    public static final String TYPE_BLOG = "blog";
    public static final String TYPE_PRODUCT = "product";
    public static final String TYPE_PHOTO = "photo";
    public static final String TYPE_ZIPCODE = "zipCode";

    public Long _id;
    public Long fieldId;
    public String title;
    public String type;
    public Boolean required;
    /**
     * Untyped, so it holds whatever Jackson produced from the JSON, such as a string, a number, a
     * map or a list.
     */
    public Object value;
    public Long participantId;
    public Long participantBuyerId;
    public Long ticketId;
    public Long eventId;

    public String level;
    public String userDataOptionKey;
    public int orderNumber;
    @Ignore
    public List<UserDataOption> options = new ArrayList<>();

    /**
     * For orderNumber 3 and id 42 this gives "3-42".
     */
    public static String createTag(int orderNumber, long id) {
        return orderNumber + SEPARATOR + id;
    }

    /**
     * Uses fieldId; when fieldId is null the tag reads "3-null", which extractTag cannot parse
     * back.
     */
    public String createTag(int orderNumber) {
        return orderNumber + SEPARATOR + fieldId;
    }

    /**
     * Splits at the first hyphen: "3-42" gives (3, 42) and "3--5" gives (3, -5). A negative order
     * such as "-1-5", a missing hyphen, a non-numeric part or a null tag throws inside the try and
     * returns null after logging.
     */
    public static Pair<Integer, Long> extractTag(String tag) {
        try {
            int orderNumber = Integer.parseInt(tag.substring(0, tag.indexOf(SEPARATOR)));
            long fileId = Long.parseLong(tag.substring(tag.indexOf(SEPARATOR) + 1, tag.length()));
            return new Pair<>(orderNumber, fileId);
        } catch (Exception e) {
            Log.e(UserData.class.getSimpleName(), "Extract tag error " + e);
        }
        return null;
    }

    @Override
    public String toString() {
        return "UserData{" + "_id=" + _id + ", fieldId=" + fieldId + ", title='" + title + '\'' + ", type='" + type + '\'' + ", required=" + required + ", value=" + value + ", participantId=" + participantId + ", participantBuyerId=" + participantBuyerId + ", ticketId=" + ticketId + ", eventId=" + eventId + ", userDataOptionKey=" + userDataOptionKey + ", orderNumber=" + orderNumber + '}';
    }

    @Override
    public int compareTo(UserData o) {
        // Sorts ascending by orderNumber; equal numbers compare as 0 whatever the other fields
        // hold.
        return Integer.compare(orderNumber, o.orderNumber);
    }

    @JsonAnySetter
    public void set(String name, Object value) {
        Log.w(UserData.class.getSimpleName(), "UnknownProperty " + name + "=" + value);
    }
}
