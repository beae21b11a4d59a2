/*
 * Result of a purchase step. It holds success, a payment id, a price Summary, the NextStep telling
 * the client what comes next, a timeout, errors and a payment type. Jackson fills the fields and
 * routes unknown keys to set, which only logs them. Equality and hashing are value-based, so two
 * responses with the same content compare equal and hash alike.
 */
package com.renbezo.easyentry.common.models.responses;

import android.util.Log;

import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.renbezo.easyentry.appmodules.purchase.data.NextStep;
import com.renbezo.easyentry.appmodules.purchase.data.Summary;

import java.io.Serializable;
import java.util.Objects;

/**
 *
 * {"success"=true, "paymentId"=4, "timeout"=10435131,
 * "summary"={"name"="Easy Ticket", "description"="Konferenz Eintrittskarte",
 * "currency"="EUR", "totalNet"=84, "totalVat"=16, "totalGross"=100,
 * "positions"=[{"name"="Easy Ticket", "description"="Konferenz Eintrittskarte", "number"=1, "priceNet"=42, "vat"=8, "priceGross"=50}, {"name"="Easy Ticket", "description"="Konferenz Eintrittskarte", "number"=1, "priceNet"=42, "vat"=8, "priceGross"=50}]},
 * "nextStep"={"action"="collectData",
 * "requiredData"=[{"key"="u-ae3e90a5-42d8-40a1-8f9c-83edf183097b-firstName", "label"="First Name", "type"="string", "isRequired"=true},
 * {"key"="u-ae3e90a5-42d8-40a1-8f9c-83edf183097b-lastName", "label"="Last Name", "type"="string", "isRequired"=true},
 * {"key"="u-ae3e90a5-42d8-40a1-8f9c-83edf183097b-email", "label"="Email", "type"="email", "isRequired"=true},
 * {"key"="u-ae3e90a5-42d8-40a1-8f9c-83edf183097b-company", "label"="Company", "type"="string", "isRequired"=true},
 * {"key"="u-ae3e90a5-42d8-40a1-8f9c-83edf183097b-address", "label"="Address", "type"="address",
 * "details"=[{"key"="u-ae3e90a5-42d8-40a1-8f9c-83edf183097b-address-street", "label"="Street", "isRequired"=true},
 * {"key"="u-ae3e90a5-42d8-40a1-8f9c-83edf183097b-address-zipCode", "label"="Zip Code", "isRequired"=true},
 * {"key"="u-ae3e90a5-42d8-40a1-8f9c-83edf183097b-address-city", "label"="City", "isRequired"=true},
 *  {"key"="u-ae3e90a5-42d8-40a1-8f9c-83edf183097b-address-country", "label"="Country",
 *   "options"=[{"value"="DEU", "label"="Germany"}], "isRequired"=true}], "isRequired"=true}]}}
 */
public class PurchaseResponse implements Serializable {

    public Boolean success;
    public Long paymentId;
    public Summary summary;
    /**
     * As the example above shows, this holds the next action and the data fields to collect, each
     * with its key, label, type and whether it is required.
     */
    public NextStep nextStep;
    public Long timeout;
    /**
     * Typed as Object, so it keeps whatever JSON shape arrives, such as a map or a list.
     */
    public Object errors;
    public String paymentType;


    /**
     * Prints success, paymentId, timeout, summary and nextStep; errors and paymentType are left
     * out.
     */
    @Override
    public String toString() {
        return "ReservateTicketResponse{" +
                "success=" + success +
                ", paymentId=" + paymentId +
                ", timeout=" + timeout +
                ", summary=" + summary +
                ", nextStep=" + nextStep +
                '}';
    }


    /**
     * Called by Jackson for each key that has no matching field; the pair is logged under this
     * class name and then discarded.
     */
    @JsonAnySetter
    public void set(String name, Object value) {
        Log.w(PurchaseResponse.class.getSimpleName(), "UnknownProperty " + name + "=" + value);
    }


    /**
     * Compares success, paymentId, summary, nextStep, timeout and errors with Objects.equals,
     * which treats two nulls as equal; paymentType takes no part.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PurchaseResponse)) return false;
        PurchaseResponse that = (PurchaseResponse) o;
        return Objects.equals(success, that.success) &&
                Objects.equals(paymentId, that.paymentId) &&
                Objects.equals(summary, that.summary) &&
                Objects.equals(nextStep, that.nextStep) &&
                Objects.equals(timeout, that.timeout) &&
                Objects.equals(errors, that.errors);
    }

    /**
     * Folds the same six fields as equals using multiplier 31, with 0 for null, so equal objects
     * get equal hashes; the int arithmetic may wrap on large values, which does not matter for
     * hashing.
     */
    @Override
    public int hashCode() {
        int result = success != null ? success.hashCode() : 0;
        result = 31 * result + (paymentId != null ? paymentId.hashCode() : 0);
        result = 31 * result + (summary != null ? summary.hashCode() : 0);
        result = 31 * result + (nextStep != null ? nextStep.hashCode() : 0);
        result = 31 * result + (timeout != null ? timeout.hashCode() : 0);
        result = 31 * result + (errors != null ? errors.hashCode() : 0);
        return result;
    }
}
