/*
 * Loads one event through EventDataManager on a background thread, together with its ticket
 * categories, product definitions and user-data fields, including each field's options. It loads
 * the flat event row first and returns null without the extra queries if none exists. Each start
 * forces a fresh load, and stop cancels it.
 */
package com.renbezo.easyentry.common.loaders;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.util.Log;

import com.renbezo.easyentry.common.models.Event;
import com.renbezo.easyentry.common.models.UserData;
import com.renbezo.easyentry.common.queries.EventDataManager;

/**
 * Loads an Event object for a given event id
 */
public class EventObjectLoader extends AsyncTaskLoader<Object> {

    long eventId;

    public EventObjectLoader(Context context, long eventId) {
        super(context);
        this.eventId = eventId;
        onContentChanged();
    }

    /**
     * Handles a request to start the Loader.
     */
    @Override
    protected void onStartLoading() {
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
    public Event loadInBackground() {
        EventDataManager em = new EventDataManager(getContext());

        Event event = em.getEvent(eventId);
        Log.v(EventObjectLoader.class.getSimpleName(), "Loaded flat " + event);
        if (event == null) {
            return null;
        }

        event.ticketCategories = em.getTickets(eventId);
        event.productDefinitions = em.getProducts(eventId);
        event.userData = em.getUserData(eventId);
        if (event.userData != null) {
            for (UserData ud : event.userData) {
                // Options are looked up by the field's fieldId, with one query per field.
                ud.options = em.getUserDataOptions(ud.fieldId);
            }
        }
        Log.v(EventObjectLoader.class.getSimpleName(), "Loaded deep " + event);


        return event;
    }
}
