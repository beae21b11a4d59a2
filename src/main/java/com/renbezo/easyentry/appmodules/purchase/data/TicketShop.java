/*
 * Holds a ticket shop's settings and figures as read from JSON: flags, counts, amounts, currency,
 * terms text and a close date. Every member is a wrapper type, so a property the JSON leaves out
 * stays null rather than false or 0, and unknown properties go to set and are only logged.
 */
package com.renbezo.easyentry.appmodules.purchase.data;

import android.util.Log;

import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.google.gson.annotations.SerializedName;
import com.renbezo.easyentry.common.network.CustomJsonXingDateDeserializer;

import java.io.Serializable;
import java.util.Date;

public class TicketShop implements Serializable {

    /**
     * The JSON key is id for both Jackson and Gson, while the Java field is named _id.
     */
    @JsonProperty(value = "id")
    @SerializedName(value = "id")
    public Long _id;

    public Boolean ticketsTransferable;
    public Boolean collectUserData;
    public Boolean closed;
    public Boolean showAvailableTickets;
    public Integer numTicketsSold;
    public String disagio;

    /**
     * closeDate is parsed by CustomJsonXingDateDeserializer instead of Jackson's default date
     * handling.
     */
    @JsonDeserialize(using = CustomJsonXingDateDeserializer.class)
    public Date closeDate;
    public Boolean feeInclusive;
    public Boolean commercial;
    public Integer salesTax;
    public Integer productDisagio;
    public Integer ticketBaseFee;
    public String currency;
    public Integer totalFees;
    public Integer totalIncome;
    public String ownTermsAndConditions;
    public Integer numTicketsChecked;
    public Boolean shipmentFeeInclusive;
    public Boolean cancelationPossible;
    public Integer maxPossibleNumberOfParticipants;

    @JsonAnySetter
    public void set(String key, Object value) {
        Log.w(TicketShop.class.getSimpleName(), "UnknownProperty " + key + "=" + value);
    }
}
