package com.renbezo.easyentry.appmodules.statistics.models;

/**
 * Check-ins of one hour of a day, e.g. "14:00" with 12 tickets.
 */
public class Hour {
    public String hour;
    public int tickets;

    public Hour(String hour, int tickets) {
        this.hour = hour;
        this.tickets = tickets;
    }
}
