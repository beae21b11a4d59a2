/*
 * Builds, on a background thread, the list of events the current session has chosen. Each entry
 * holds the event's title, start and end time, and a comma-separated summary of the chosen ticket
 * categories and product options. The session from SessionManager supplies comma-joined id
 * strings, and events are fetched by id through Cupboard. fillCategoriesString then adds ticket
 * category names and product option names, from two queries on the shared database helper. The
 * loader reloads each time it starts and cancels on stop.
 */
package com.renbezo.easyentry.common.loaders;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.renbezo.easyentry.appmodules.settings.adapters.ChosenEvent;
import com.renbezo.easyentry.common.database.CupboardSQLiteHelper;
import com.renbezo.easyentry.common.models.CurrentSession;
import com.renbezo.easyentry.common.models.Event;
import com.renbezo.easyentry.common.models.TicketCategory;
import com.renbezo.easyentry.common.queries.SessionManager;
import com.renbezo.easyentry.common.utils.ListAndMapUtils;

import java.util.ArrayList;
import java.util.List;

import nl.qbusict.cupboard.CupboardFactory;
import nl.qbusict.cupboard.QueryResultIterable;

public class ChosenEventsListDatabaseObjectLoader extends AsyncTaskLoader<List<ChosenEvent>> {

    private static final String TAG = ChosenEventsListDatabaseObjectLoader.class.getSimpleName();
    /**
     * Obtained lazily on the loader thread from the app-wide helper instance and reused for every
     * query.
     */
    SQLiteOpenHelper dbh;



    public ChosenEventsListDatabaseObjectLoader(Context context) {
        super(context);
        // Marks the content as changed before the loader is first started.
        onContentChanged();
    }

    /**
     * Handles a request to start the Loader.
     */
    @Override
    protected void onStartLoading() {
        // The framework sets the started flag before calling this, so every start forces a fresh
        // query instead of delivering a cached list.
        if (isStarted()) {
            forceLoad();
        }
    }

    /**
     * Handles a request to stop the Loader.
     */
    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    public List<ChosenEvent> loadInBackground() {
        List<ChosenEvent> chosenEvents = new ArrayList();

        if (dbh == null) {
            dbh = CupboardSQLiteHelper.getInstance(getContext());
        }

        CurrentSession currentSession = SessionManager.getInstance(getContext()).getCurrentSession();
        Log.v(TAG, "Loaded "+currentSession);
        // Ids come from a concatenated string in the session. Ids whose event row is missing are
        // skipped below, so the result can be shorter than the id list.
        List<Long> idList = ListAndMapUtils.transformConcatStringToList(currentSession.chosenEventIds);

        for (Long id : idList) {
            Event localEvent = CupboardFactory.cupboard().withDatabase(dbh.getReadableDatabase()).get(Event.class, id);
            if (localEvent == null)
                continue;
            ChosenEvent chosenEvent = new ChosenEvent();
            chosenEvent.event = localEvent.title;
            // A missing start date becomes 0, and a missing end date falls back to the start, so
            // an event with only a selected date gets equal start and end.
            chosenEvent.startdate = localEvent.selectedDate == null ? 0 : localEvent.selectedDate.getTime();
            chosenEvent.enddate = localEvent.selectedEndDate == null ? chosenEvent.startdate : localEvent.selectedEndDate.getTime();

            fillCategoriesString(localEvent, chosenEvent, currentSession);

            chosenEvents.add(chosenEvent);

        }

        return chosenEvents;
    }

    /**
     * Ticket categories come first, then product options. Each is followed by ", ", and the final
     * separator is trimmed at the end.
     */
    private void fillCategoriesString(Event event, ChosenEvent chosenEvent, CurrentSession currentSession) {
        chosenEvent.categories = "";

        QueryResultIterable<TicketCategory> ticketCategoryQueryResultIterable = null;
        try {
            // The chosen ids go into the IN clause as the raw comma-joined session string, so that
            // string must already be a valid id list. The event id is bound as a parameter.
            ticketCategoryQueryResultIterable = CupboardFactory.cupboard().withDatabase(dbh.getReadableDatabase())
                    .query(TicketCategory.class).withSelection("eventId = ? AND _id in (" + currentSession.chosenTicketCategoryIds + ")", String.valueOf(event._id))
                    .query();
            for (TicketCategory ticketCategory : ticketCategoryQueryResultIterable) {
                chosenEvent.categories = chosenEvent.categories + ticketCategory.name + ", ";
            }
        } finally {
            if (ticketCategoryQueryResultIterable != null) {
                ticketCategoryQueryResultIterable.close();
            }
        }

        Cursor cursor = null;
        try {

            // optioncount is the number of options belonging to the row's product definition,
            // which lets the loop tell single-option products apart.
            String queryPDOptions = "SELECT  o._id,   p.title,  o.productDefinitionOptionName, (select count(_id) from ProductDefinitionOption where productDefinitionId = p._id group by productDefinitionId) as optioncount " + " FROM ProductDefinition p, ProductDefinitionOption o " + " WHERE p._id = o.productDefinitionId "
                    + " AND eventId = " + event._id + " AND o._id in (" + currentSession.chosenProductDefinitionOptionIds + ")";


            SQLiteDatabase db = dbh.getReadableDatabase();
            cursor = db.rawQuery(queryPDOptions, null);

            if (cursor != null) {
                cursor.moveToFirst();
                for (int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToPosition(i);
                    String pDName = cursor.getString(cursor.getColumnIndex("title"));
                    String pDOptionName = cursor.getString(cursor.getColumnIndex("productDefinitionOptionName"));
                    // Example: a product "Workshop" with options "AM" and "PM" gives "Workshop:
                    // AM", while a product whose only option is "Standard" gives just "Standard".
                    if (cursor.getInt(cursor.getColumnIndex("optioncount")) > 1) { //prefix the product title only if the product definition has more than one option
                        pDOptionName = pDName + ": " + pDOptionName;
                    }
                    chosenEvent.categories = chosenEvent.categories + pDOptionName + ", ";
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // The last ", " is always the trailing separator added above, so cutting there turns "VIP,
        // Workshop: AM, " into "VIP, Workshop: AM". An empty string is left unchanged.
        if (chosenEvent.categories.lastIndexOf(", ") != -1) {
            chosenEvent.categories = chosenEvent.categories.substring(0, chosenEvent.categories.lastIndexOf(", "));
        }
    }

}
