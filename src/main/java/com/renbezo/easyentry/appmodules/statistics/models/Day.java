/*
 * Holds one day's statistics: its hours, a ticket total, a checked-in total and an id, identified
 * by its date string. Totals and id are stored as ints but handed out as strings. Equality and
 * hashing use only the date, so a Day can be found in a collection by its date.
 */
package com.renbezo.easyentry.appmodules.statistics.models;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Day {
    public List<Hour> hours = new ArrayList<>();
    private int totalTickets;

    public String getTotalTickets() {
        return String.valueOf(totalTickets);
    }

    public void setTotalTickets(int totalTickets) {
        this.totalTickets = totalTickets;
    }

    public String getTotalcheckedIn() {
        return String.valueOf(totalcheckedIn);
    }

    public void setTotalcheckedIn(int totalcheckedIn) {
        this.totalcheckedIn = totalcheckedIn;
        Log.v("day.setTotalcheckedIn()", totalcheckedIn + "");
    }

    private int totalcheckedIn;
    private String date;
    private int id;

    public Day(String date) {
        this.date = date;
    }

    public Day(String date, int id) {
        this.date = date;
        this.id = id;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getId() {
        return String.valueOf(id);
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Adds to the running total rather than replacing it, so repeated calls accumulate; for
     * example, 3 then 4 leaves 7.
     */
    public void addTotalTickets(int total) {
        this.totalTickets = this.totalTickets + total;
    }

    @Override
    public boolean equals(Object object) {
        // A plain String counts as equal when it matches this day's date, so a date string can be
        // compared directly against a Day; date must be non-null here and in hashCode.
        if (object instanceof String)
            return date.equals(object);
        if (object instanceof Day)
            return date.equals(((Day) object).date);
        else
            return super.equals(object);

    }

    /**
     * Hashes the date alone, which keeps it consistent with equals for two Day objects that share
     * a date.
     */
    @Override
    public int hashCode() {
        return date.hashCode();
    }
}
