/*
 * Turns the local SQLite data into JSON strings for the statistics pages. A mode number picks the
 * dataset: 1 is general totals, 2 is checked tickets per hour and 3 is per category. Callers share
 * one instance from getInstance. getJsonString clears the mode's cancel flag, opens a readable
 * database and calls that mode's builder, which fills a model object and serializes it with Gson.
 * Each mode has its own volatile cancel flag, set by cancelComputation from another thread. The
 * builders poll it between steps and return null once it is set. Every query is limited to the
 * current session's concatenated event id string, which is pasted into IN clauses.
 */
package com.renbezo.easyentry.appmodules.statistics.logic;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.renbezo.easyentry.appmodules.statistics.models.ByCategory;
import com.renbezo.easyentry.appmodules.statistics.models.ByHour;
import com.renbezo.easyentry.appmodules.statistics.models.Category;
import com.renbezo.easyentry.appmodules.statistics.models.Day;
import com.renbezo.easyentry.appmodules.statistics.models.Entrance;
import com.renbezo.easyentry.appmodules.statistics.models.Hour;
import com.renbezo.easyentry.appmodules.statistics.models.InGeneral;
import com.renbezo.easyentry.common.database.CupboardSQLiteHelper;
import com.renbezo.easyentry.common.models.Event;
import com.renbezo.easyentry.common.models.Participant;
import com.renbezo.easyentry.common.queries.SessionManager;
import com.renbezo.easyentry.common.utils.ListAndMapUtils;

import java.util.List;

import nl.qbusict.cupboard.CupboardFactory;
import nl.qbusict.cupboard.QueryResultIterable;

/**
 * Used to transform the database data to JSONString used by fragments statistics, all calculations is being made here.
 */
public class JsonLoader {

    /**
     * Volatile, so a thread that reads it sees the instance fully built; creation itself is
     * serialized by the synchronized getInstance.
     */
    private static volatile JsonLoader myInstance;
    /**
     * Holds the application context, so the shared instance keeps no Activity alive.
     */
    private Context appContext;
    /**
     * Set by cancelComputation on one thread and read by the builders on the loader thread;
     * volatile makes the write visible between them.
     */
    private volatile boolean cancelGeneral;
    private volatile boolean cancelHour;
    private volatile boolean cancelCategory;


    public JsonLoader(Context ctx) {
        appContext = ctx.getApplicationContext();
    }


    /**
     * Only the first caller's context is used; later calls return the same instance whatever
     * context they pass.
     */
    public static synchronized JsonLoader getInstance(Context ctx) {
        if (myInstance == null) {
            myInstance = new JsonLoader(ctx.getApplicationContext());
        }
        return myInstance;
    }


    /**
     * Sets the given mode's flag only, so computations of the other modes run on.
     */
    public void cancelComputation(int mode) {
        Log.v("JsonLoader", "Setting cancel flag of mode " + mode);
        // A mode other than 1, 2 or 3 sets no flag.
        if (mode == 1) this.cancelGeneral = true;
        if (mode == 2) this.cancelHour = true;
        if (mode == 3) this.cancelCategory = true;
    }


    /**
     * Returns null for an unknown mode, for a cancelled run, and for by-hour data with no checked
     * tickets.
     */
    public String getJsonString(int mode) {

        String stringToReturn = null;
        // Every computation starts with its own mode's flag cleared, so a cancel made before this
        // point has no effect on the run.
        if (mode == 1) cancelGeneral = false;
        if (mode == 2) cancelHour = false;
        if (mode == 3) cancelCategory = false;
        SQLiteDatabase db = CupboardSQLiteHelper.getInstance(appContext).getReadableDatabase();

        switch (mode) {
            case 1:
                stringToReturn = getStringInGeneral(db);
                break;
            case 2:
                stringToReturn = getStringByHour(db);
                break;
            case 3:
                stringToReturn = getStringByCategory(db);
                break;
            default:
                break;
        }

        Log.v("JsonLoader", "returning json string: " + stringToReturn);
        return stringToReturn;
    }


    /**
     * Check-and-clear: a cancel request reports true once and then resets, so later checks return
     * false until another cancel arrives.
     */
    private boolean isCancelGeneral() {

        if (this.cancelGeneral) {
            cancelGeneral = false;
            Log.v("JsonLoader", "Cancelling General");
            return true;
        } else {
            return false;
        }
    }

    private boolean isCancelHour() {

        if (this.cancelHour) {
            cancelHour = false;
            Log.v("JsonLoader", "Cancelling Hour");
            return true;
        } else {
            return false;
        }
    }

    private boolean isCancelCategory() {

        if (this.cancelCategory) {
            cancelCategory = false;
            Log.v("JsonLoader", "Cancelling Category");
            return true;
        } else {
            return false;
        }
    }


    /**
     * This data is used in the first tab in aplication, every number is being calculated here
     *
     * @param db
     * @return returning Json formated string with all ready calculated numbers to present
     */
    private String getStringInGeneral(SQLiteDatabase db) {

        Log.v("JsonLoader", "test " + appContext);

        // Cancellation is polled before each costly step: reading the session, loading each event
        // and running each query.
        if (isCancelGeneral()) return null;

        InGeneral generalObject = new InGeneral();
        // Turns the session's concatenated id string into ids so each event can be loaded one by
        // one.
        List<Long> eventIds = ListAndMapUtils.transformConcatStringToList(SessionManager.getInstance(appContext).getCurrentSession().chosenEventIds);

        if (isCancelGeneral()) return null;
        for (Long id : eventIds) {
            if (isCancelGeneral()) return null;
            Log.v("JsonLoader", "getStringInGeneral id=" + id);
            Event event = CupboardFactory.cupboard().withDatabase(db).get(Event.class, id);
            // Ids with no matching event row are skipped and add nothing to the totals.
            if (event != null) {
                generalObject.addTitle(event.title);

                QueryResultIterable<Participant> queryResultIterable = CupboardFactory.cupboard().withDatabase(db).query(Participant.class).withSelection("eventId = " + event._id + " AND cancelled IS NULL ").query();

                // Counts non-cancelled participant rows for the event, and that count is added as
                // the event's total tickets.
                final int totalTickets = queryResultIterable.getCursor().getCount();
                // Closes the open query before returning, because the finally below is not reached
                // on this path.
                if (isCancelGeneral()) {
                    queryResultIterable.close();
                    return null;
                }

                // counts participants (ticket groups) with at least one checked ticket
                Cursor partCursor = db.rawQuery("SELECT DISTINCT t.participantId FROM ticket t WHERE  t.participantId IN (SELECT p._id FROM participant p WHERE eventId=" + event._id + " AND cancelled IS NULL) AND t.checked AND t.cancelled IS NULL", null);

                // For an event with 3 active participants, 2 of whom have a checked ticket, this
                // adds 3 to the totals and 2 to checked-in. The finally closes both cursors even
                // if getCount throws.
                int checkedIn = 0;
                try {
                    checkedIn = partCursor.getCount();
                } finally {
                    partCursor.close();
                    queryResultIterable.close();
                }
                if (isCancelGeneral()) return null;
                generalObject.addTotalTickets(totalTickets);
                generalObject.checkedIn.addTotalcheckedIn(checkedIn);

            }
        }


        /*
        getting entrances
         */
        Cursor cursorEntrance = db.rawQuery("SELECT checkedDevice, count(checkedDevice) AS sum FROM ( SELECT checkedDevice FROM Ticket WHERE cancelled  IS NULL AND checked > 0   AND participantId IN (SELECT _id FROM Participant WHERE eventId IN (" + SessionManager.getInstance(appContext).getCurrentSession().chosenEventIds + ") ) ) GROUP BY checkedDevice ORDER BY sum DESC;", null);

        while (cursorEntrance.moveToNext()) {
            Entrance entrance = new Entrance();
            entrance.title = cursorEntrance.getString(0);
            entrance.count = cursorEntrance.getString(1);
            // Rows whose count is empty or "0" are left out of the entrance list.
            if (!TextUtils.isEmpty(entrance.count) && !entrance.count.equals("0")) {
                generalObject.checkedIn.entrances.add(entrance);
            }

            Log.v("JsonLoader", "getStringInGeneral Entrance=" + entrance.toString());
        }
        cursorEntrance.close();


        return getJsonFromObject(generalObject);
    }


    /**
     * This functions transforms object into JSON formated string
     *
     * @param object to be transformed into a string
     * @return String
     */
    private String getJsonFromObject(Object object) {
        Gson gson = new Gson();
        return gson.toJson(object);

    }


    /**
     * This counts information separately for each hour since opening of the event.
     *
     * @param db
     * @return
     */
    private String getStringByHour(SQLiteDatabase db) {

        if (isCancelHour()) return null;


        Cursor cursor = null;
        ByHour perHour = new ByHour();
        // Days get indexes in order of first appearance. Because rows come sorted by date, index 0
        // is the earliest day.
        int dayCounter = 0;
        // checkedDate is in milliseconds and is divided by 1000 for unixepoch, and with
        // 'localtime' the buckets follow the device time zone.
        cursor = db.rawQuery("SELECT strftime('%Y-%m-%d', checkedDate / 1000, 'unixepoch', 'localtime') sdate, strftime('%H:00', checkedDate / 1000, 'unixepoch', 'localtime') AS stime, count(*) FROM (SELECT checkedDate FROM Ticket WHERE checked  AND cancelled  IS NULL   AND participantId IN (SELECT _id FROM Participant WHERE eventId IN (" + SessionManager.getInstance(appContext).getCurrentSession().chosenEventIds + ") ) ) GROUP BY sdate, stime ORDER BY sdate, stime;", null);
        // Closes the cursor here because the try whose finally closes it has not started yet.
        if (isCancelHour()) {
            cursor.close();
            return null;
        }
        try {
            // No checked tickets gives null instead of an empty JSON object; the finally still
            // closes the cursor.
            if (cursor == null || cursor.getCount() == 0) {
                return null;
            }


            while (cursor.moveToNext()) {
                // Returning inside the try still reaches the finally, so the cursor is closed.
                if (isCancelHour()) return null;
                String date = cursor.getString(0);
                String hour = cursor.getString(1);
                int tickets = cursor.getInt(2);

                // Looks for an existing day using a Day built from the date string only; -1 means
                // a new day. Rows (D1, 09:00, 4), (D1, 10:00, 2) and (D2, 09:00, 1) give D1 at
                // index 0 with two hours and 6 tickets, and D2 at index 1 with 1 ticket.
                int position = perHour.days.indexOf(new Day(date));
                if (position < 0) {
                    Day day = new Day(date, dayCounter);
                    day.addTotalTickets(tickets);
                    day.hours.add(new Hour(hour, tickets));
                    perHour.days.add(day);
                    dayCounter++;
                } else {
                    Day day = perHour.days.get(position);
                    day.addTotalTickets(tickets);
                    day.hours.add(new Hour(hour, tickets));
                }

            }
        } finally {
            cursor.close();
        }

        if (isCancelHour()) return null;
        return getJsonFromObject(perHour);
    }


    /**
     * Simple object creation
     *
     * @param db
     * @return
     */
    private String getStringByCategory(SQLiteDatabase db) {
        // Cancellation is checked once here and then per row inside each list builder. A cancel
        // seen there only ends that list, and this method still serializes what was gathered.
        if (isCancelCategory()) return null;
        ByCategory byCategory = new ByCategory();
        setCategoryList(db, byCategory);
        setProductCategoryList(db, byCategory);
        return getJsonFromObject(byCategory);
    }


    private void setCategoryList(SQLiteDatabase db, ByCategory byCategory) {
        Cursor cursor = null;
        // Counts checked, uncancelled tickets per ticket category name for the chosen events,
        // largest count first.
        cursor = db.rawQuery("SELECT tc.name, count(t.ticketCategoryId) AS sum FROM TicketCategory tc JOIN ticket t ON  t.ticketCategoryId=tc._id  WHERE t.cancelled IS NULL AND t.checked > 0 AND t.participantId IN (SELECT _id FROM Participant WHERE eventId IN (" + SessionManager.getInstance(appContext).getCurrentSession().chosenEventIds + "))  GROUP BY name ORDER BY sum DESC", null);

        try {
            // A missing or empty result leaves the category list empty and the total at zero.
            if (cursor == null) return;
            if (cursor.getCount() == 0) {
                return;
            }

            while (cursor.moveToNext()) {
                if (isCancelCategory()) return;
                Category categoryObject = new Category();

                // If the name column cannot be read, the error is logged and the row is still
                // added, with its title left unset.
                try {
                    categoryObject.title = cursor.getString(cursor.getColumnIndex("name"));

                } catch (Exception e) {
                    Log.e("JsonLoader", "error in getStringByCategory - ticketCategory" + e);
                    e.printStackTrace();
                }
                // Column 1 is the count. Each category count is also added to the overall
                // checked-in total.
                categoryObject.count = cursor.getInt(1);
                byCategory.totalcheckedIn += categoryObject.count;
                byCategory.categories.add(categoryObject);

            }
        } finally {
            cursor.close();
        }
    }


    /**
     * Fills the product list without touching totalcheckedIn, so the total counts tickets only.
     */
    private void setProductCategoryList(SQLiteDatabase db, ByCategory byCategory) {
        Cursor cursor = null;

        // Groups by product and option name, and the column name is spelled as the schema has it.
        cursor = db.rawQuery("SELECT productDefinitionName, productDefinitonOptionName, count(*) AS sum FROM Product WHERE cancelled IS NULL AND checked > 0 AND participantId IN (SELECT _id FROM Participant WHERE eventId IN (" + SessionManager.getInstance(appContext).getCurrentSession().chosenEventIds + ")) GROUP BY productDefinitionName, productDefinitonOptionName  ORDER BY sum DESC", null);


        try {
            if (cursor == null) return;

            if (cursor.getCount() == 0) {
                return;
            }

            while (cursor.moveToNext()) {
                if (isCancelCategory()) return;
                Category categoryObject = new Category();

                try {
                    // Titles read "name: option", for example "Shirt: L". A null column prints as
                    // "null" through String.format.
                    categoryObject.title = String.format("%s: %s",
                            cursor.getString(cursor.getColumnIndex("productDefinitionName")),
                            cursor.getString(cursor.getColumnIndex("productDefinitonOptionName")));

                } catch (Exception e) {
                    Log.e("JsonLoader", "error in getStringByCategory - productCategory " + e);
                    e.printStackTrace();
                }
                // Reads the count by its alias "sum", the third column of the query.
                categoryObject.count = cursor.getInt(cursor.getColumnIndex("sum"));
                byCategory.products.add(categoryObject);

            }
        } finally {
            cursor.close();
        }
    }
}
