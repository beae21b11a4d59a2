/*
 * Accumulates overall statistics: a comma-joined event name, a ticket total and a nested
 * checked-in tally with per-entrance entries. Totals only grow through the add methods and are
 * read back as strings.
 */
package com.renbezo.easyentry.appmodules.statistics.models;

import java.util.ArrayList;
import java.util.List;

public class InGeneral {
    public String eventName;
    public CheckedIn checkedIn = new CheckedIn();
    private int totalTickets;

    /**
     * Appends with a comma once a name exists; "A" then "B" gives "A, B", while a null or empty
     * name is replaced outright.
     */
    public void addTitle(String title) {
        if (eventName != null && !eventName.isEmpty())
            eventName = eventName + ", " + title;
        else
            eventName = title;
    }

    public void addTotalTickets(int count) {
        totalTickets = totalTickets + count;
    }

    public String getTotalTickets() {
        return String.valueOf(totalTickets);
    }

    /**
     * Non-static inner class, so each instance is tied to an InGeneral; the field initializer
     * above creates it.
     */
    public class CheckedIn {
        public List<Entrance> entrances = new ArrayList<>();
        private int totalcheckedIn;

        public String getTotalcheckedIn() {
            return String.valueOf(totalcheckedIn);
        }

        public void addTotalcheckedIn(int count) {
            totalcheckedIn = totalcheckedIn + count;
        }
    }
}
