/*
 * Holds the content of a purchase step as mapped by Jackson: user data fields, tickets and payment
 * types, plus links to a ticket, a badge, badge PNG images and an invoice. The link fields are
 * read from JSON but left out when the object is written back. Unknown keys are logged instead of
 * failing the mapping. equals, hashCode and toString let instances be compared and printed by
 * value.
 */
package com.renbezo.easyentry.appmodules.purchase.data;

import android.util.Log;

import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * When written, null or empty fields are omitted.
 */
@JsonInclude(JsonInclude.Include.NON_EMPTY)
public class Content implements Serializable {

    public ArrayList<UserDataField> userData;
    public ArrayList<TicketData> tickets;
    public ArrayList<PaymentType> paymentTypes;

    @JsonIgnore
    public String ticketLink;
    @JsonIgnore
    public String badgeLink;
    @JsonIgnore
    public String[] badgePngLinks;
    @JsonIgnore
    public String invoiceLink;

    @JsonIgnore
    public String[] getBadgePngLinks() {
        return badgePngLinks;
    }

    @JsonProperty
    public void setBadgePngLinks(String[] badgePngLinks) {
        this.badgePngLinks = badgePngLinks;
    }

    @JsonIgnore
    public String getTicketLink() {
        return ticketLink;
    }

    @JsonProperty
    public void setTicketLink(String ticketLink) {
        this.ticketLink = ticketLink;
    }

    @JsonIgnore
    public String getBadgeLink() {
        return badgeLink;
    }

    @JsonProperty
    public void setBadgeLink(String badgeLink) {
        this.badgeLink = badgeLink;
    }

    @JsonIgnore
    public String getInvoiceLink() {
        return invoiceLink;
    }

    @JsonProperty
    public void setInvoiceLink(String invoiceLink) {
        this.invoiceLink = invoiceLink;
    }

    /**
     * Logs JSON properties that have no matching field.
     *
     * @param key   json key name
     * @param value json mapped value
     */
    @JsonAnySetter
    public void set(final String key, final Object value) {
        // Unknown keys end here rather than making deserialization fail; a null value prints as
        // "null".
        Log.w(NextStep.class.getSimpleName(), "UnknownProperty " + key + "=" +
                String.valueOf(value));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Content)) return false;

        Content content = (Content) o;

        // Each field counts as equal when both sides are null or equals holds; lists compare
        // element by element, in order.
        if (userData != null ? !userData.equals(content.userData) : content.userData != null)
            return false;
        if (tickets != null ? !tickets.equals(content.tickets) : content.tickets != null)
            return false;
        if (paymentTypes != null ? !paymentTypes.equals(content.paymentTypes) : content.paymentTypes != null)
            return false;
        if (ticketLink != null ? !ticketLink.equals(content.ticketLink) : content.ticketLink != null)
            return false;
        if (badgeLink != null ? !badgeLink.equals(content.badgeLink) : content.badgeLink != null)
            return false;
        // badgePngLinks takes no part in equals, hashCode or toString.
        return invoiceLink != null ? invoiceLink.equals(content.invoiceLink) : content.invoiceLink == null;

    }

    @Override
    public int hashCode() {
        // Combines the same six fields as equals using the 31 multiplier, with null counting as 0;
        // with every field null the result is 0.
        int result = userData != null ? userData.hashCode() : 0;
        result = 31 * result + (tickets != null ? tickets.hashCode() : 0);
        result = 31 * result + (paymentTypes != null ? paymentTypes.hashCode() : 0);
        result = 31 * result + (ticketLink != null ? ticketLink.hashCode() : 0);
        result = 31 * result + (badgeLink != null ? badgeLink.hashCode() : 0);
        result = 31 * result + (invoiceLink != null ? invoiceLink.hashCode() : 0);
        return result;
    }


    @Override
    public String toString() {
        return "Content{" +
                "userData=" + userData +
                ", tickets=" + tickets +
                ", paymentTypes=" + paymentTypes +
                ", ticketLink='" + ticketLink + '\'' +
                ", badgeLink='" + badgeLink + '\'' +
                ", invoiceLink='" + invoiceLink + '\'' +
                '}';
    }
}
