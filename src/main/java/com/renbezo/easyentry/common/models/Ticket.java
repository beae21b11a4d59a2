/*
 * Holds one issued ticket as received: holder details, check-in state and times, cancellation, and
 * the price and fee breakdown as integers. Jackson and Gson both map the JSON "id" onto _id. When
 * Jackson parses, the date fields go through CustomJsonXingDateDeserializer. Properties without a
 * field are logged instead of rejected. The attached userData list is transient, so it is carried
 * neither by Java serialization nor, by default, by Gson.
 */
package com.renbezo.easyentry.common.models;

import android.util.Log;

import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.google.gson.annotations.SerializedName;
import com.renbezo.easyentry.common.network.CustomJsonXingDateDeserializer;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class Ticket implements Serializable {
    @JsonProperty("id")
    @SerializedName("id")
    public Long _id;
    public Boolean checked;
    @JsonDeserialize(using = CustomJsonXingDateDeserializer.class)
    public Date checkedDate;
    public String checkedDevice;
    public Long participantId;
    public Long ticketCategoryId;
    public Long paymentId;
    public String displayIdentifier;
    public String identifier;
    public String firstName;
    public String lastName;
    public String email;
    public String ticketType;

    /**
     * The money values are plain Integer and stay null when absent from the JSON; this class fixes
     * no unit for them.
     */
    public Integer ticketFee;
    public Integer originalPrice;
    public Integer amiandoFee;
    public Integer ticketRevenue;
    public Integer eventSenseFee;
    public Integer productPrice;
    public Integer productFee;
    public Integer discountAmount;
    @JsonDeserialize(using = CustomJsonXingDateDeserializer.class)
    public Date cancelled;
    @JsonDeserialize(using = CustomJsonXingDateDeserializer.class)
    public Date lastChecked;
    public transient List<UserData> userData;

    @JsonAnySetter
    public void set(String name, Object value) {
        Log.w(Ticket.class.getSimpleName(), "UnknownProperty " + name + "=" + value);
    }

    /**
     * Includes name and email, so the string carries personal data wherever it is logged.
     */
    @Override
    public String toString() {
        return "Ticket{" + "_id=" + _id + ", checked=" + checked + ", checkedDate=" + checkedDate + ", checkedDevice='" + checkedDevice + '\'' + ", participantId=" + participantId + ", ticketCategoryId=" + ticketCategoryId + ", paymentId=" + paymentId + ", displayIdentifier='" + displayIdentifier + '\'' + ", identifier='" + identifier + '\'' + ", firstName='" + firstName + '\'' + ", lastName='" + lastName + '\'' + ", email='" + email + '\'' + ", ticketType='" + ticketType + '\'' + ", ticketFee=" + ticketFee + ", originalPrice=" + originalPrice + ", amiandoFee=" + amiandoFee + ", ticketRevenue=" + ticketRevenue + ", eventSenseFee=" + eventSenseFee + ", productPrice=" + productPrice + ", productFee=" + productFee + ", discountAmount=" + discountAmount + ", cancelled=" + cancelled + ", lastChecked=" + lastChecked + ", userData=" + userData + '}';
    }
}
