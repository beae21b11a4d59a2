package com.renbezo.easyentry.common.loaders;

import android.content.AsyncTaskLoader;
import android.content.Context;

import com.renbezo.easyentry.common.database.CupboardSQLiteHelper;
import com.renbezo.easyentry.common.models.Event;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import nl.qbusict.cupboard.CupboardFactory;

/**
 * Loads every stored Event and groups it by eventGroup. The TreeMap keeps the group keys in
 * natural String order.
 */
public class EventTreeLoader extends AsyncTaskLoader<TreeMap<String, List<Event>>> {

    public EventTreeLoader(Context context, String paymentSearch, Object filter) {
        super(context);
        // Leaves a pending content change, so the first onStartLoading sees takeContentChanged()
        // as true and loads.
        onContentChanged();
    }

    /**
     * Handles a request to start the Loader.
     */
    @Override
    protected synchronized void onStartLoading() {
        // A restart with no pending change does not reload, and the previous result stays in
        // place.
        if (takeContentChanged()) {
            // When the observer detects a change, it should call onContentChanged()
            // on the Loader, which will cause the next call to takeContentChanged()
            // to return true. If this is ever the case, we force a new load.
            forceLoad();
            return;
        }
    }

    /**
     * Handles a request to stop the Loader.
     */
    @Override protected synchronized void onStopLoading() {
        // Attempt to cancel the current load task if possible.
        cancelLoad();
    }

    @Override
    public TreeMap<String, List<Event>> loadInBackground() {
        TreeMap<String, List<Event>> stringListTreeMap = new TreeMap<String, List<Event>>();
        CupboardSQLiteHelper dbHelper = CupboardSQLiteHelper.getInstance(getContext());
        // Events are appended in query order, so each group list stays sorted by newest
        // selectedDate first, then by title A to Z.
        List<Event> allEvents = CupboardFactory.cupboard().withDatabase(dbHelper.getReadableDatabase()).query(Event.class).orderBy("selectedDate DESC, title ASC").query().list();
        // A cancelled load returns null rather than a partial map.
        if (isLoadInBackgroundCanceled()) {
            return null;
        }
        for (Event event : allEvents) {
            if (isLoadInBackgroundCanceled()) {
                return null;
            }
            // eventGroup must not be null, because a TreeMap with natural ordering throws on a
            // null key.
            if(stringListTreeMap.containsKey(event.eventGroup)) {
                stringListTreeMap.get(event.eventGroup).add(event);
            } else {
                ArrayList<Event> list = new ArrayList<Event>();
                list.add(event);
                stringListTreeMap.put(event.eventGroup, list);
            }
        }
        if (isLoadInBackgroundCanceled()) {
            return null;
        }
        return stringListTreeMap;
    }

}
