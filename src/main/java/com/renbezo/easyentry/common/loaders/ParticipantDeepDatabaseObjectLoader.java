/*
 * Rebuilds one Participant from the local database. The flat row is read by id, then its address,
 * buyer user data, user data, tickets and products are queried with the same id and attached to
 * it. A missing participant yields null without further queries. Every query goes through the
 * helper held in dbh, so loadInBackground must set it before the private helpers run.
 */
package com.renbezo.easyentry.common.loaders;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.renbezo.easyentry.common.database.CupboardSQLiteHelper;
import com.renbezo.easyentry.common.models.Address;
import com.renbezo.easyentry.common.models.Participant;
import com.renbezo.easyentry.common.models.Product;
import com.renbezo.easyentry.common.models.Ticket;
import com.renbezo.easyentry.common.models.UserData;
import com.renbezo.easyentry.common.utils.ListAndMapUtils;

import java.util.List;

import nl.qbusict.cupboard.CupboardFactory;
import nl.qbusict.cupboard.QueryResultIterable;

/**
 * Loads a participant filled with all list data from the database
 */
public class ParticipantDeepDatabaseObjectLoader extends AsyncTaskLoader<Object> {

    /**
     * Database helper fetched on the first load and reused by the query helpers below.
     */
    SQLiteOpenHelper dbh;
    long participantId;

    public ParticipantDeepDatabaseObjectLoader(Context context, long participantId) {
        super(context);
        this.participantId = participantId;
        onContentChanged();
    }

    /**
     * Handles a request to start the Loader.
     */
    @Override
    protected void onStartLoading() {
        // Always true inside onStartLoading, so each start forces a new load.
        if (isStarted()) {
            // This is the first load after the loader's creation or a
            // configuration change occurred.
            forceLoad();
        }
    }

    /**
     * Handles a request to stop the Loader.
     */
    @Override protected void onStopLoading() {
        // Attempt to cancel the current load task if possible.
        cancelLoad();
    }

    @Override
    public Participant loadInBackground() {
        // Set here because the helper methods below read dbh directly.
        if(dbh == null) {
            dbh = CupboardSQLiteHelper.getInstance(getContext());
        }
        Participant participant = CupboardFactory.cupboard().withDatabase(dbh.getWritableDatabase()).get(Participant.class, participantId);
        Log.v(ParticipantDeepDatabaseObjectLoader.class.getSimpleName(), "Loaded flat " + participant);
        // When no row exists for this id, the load ends with null and no partial object is built.
        if(participant == null) {
            return null;
        }
        participant.buyerAddress = getParticipantAddress();
        participant.buyerUserData = getBuyerUserData();
        participant.userData = getUserData();
        participant.tickets = getTickets();
        participant.products = getProducts();
        Log.v(ParticipantDeepDatabaseObjectLoader.class.getSimpleName(), "Loaded deep " + participant);
        return participant;
    }

    private Address getParticipantAddress() {
        // Takes the first address linked to the participant and closes the cursor; the result is
        // null when there is none.
        return CupboardFactory.cupboard().withDatabase(dbh.getWritableDatabase()).query(Address.class).withSelection("participantId = ?", String.valueOf(participantId)).query().get(true);
    }

    private List<Product> getProducts() {
        return (List<Product>) getList(Product.class, "participantId = ?", String.valueOf(participantId));
    }

    private List<Ticket> getTickets() {
        return (List<Ticket>) getList(Ticket.class, "participantId = ?", String.valueOf(participantId));
    }

    private List<UserData> getUserData() {
        return (List<UserData>) getList(UserData.class, "participantId = ?", String.valueOf(participantId));
    }

    private List<UserData> getBuyerUserData() {
        // Buyer data is matched on participantBuyerId, while the participant's own user data uses
        // participantId with the same id value.
        return (List<UserData>) getList(UserData.class, "participantBuyerId = ?", String.valueOf(participantId));
    }

    /**
     * Copies every row into a list before closing the cursor, so the returned list stays usable
     * after the query ends; the callers cast it to the element type they expect.
     */
    private List<?> getList(Class modelClass, final String selection, final String... args) {
        final QueryResultIterable iterator = CupboardFactory.cupboard().withDatabase(dbh.getReadableDatabase()).query(modelClass).withSelection(selection, args).query();

        final List<?> objects = ListAndMapUtils.copyIteratorToList(iterator.iterator());
        iterator.close();
        return objects;
    }

}
