/*
 * Builds a ParticipantEditModel that holds a fully loaded participant and the user data fields of
 * its event. ParticipantDataManager supplies the participant row plus its address, user data,
 * tickets and products. EventDataManager then loads the event's user data fields and each field's
 * options. A missing participant returns null instead of an empty model.
 */
package com.renbezo.easyentry.common.loaders;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.util.Log;

import com.renbezo.easyentry.common.models.Participant;
import com.renbezo.easyentry.common.models.ParticipantEditModel;
import com.renbezo.easyentry.common.models.UserData;
import com.renbezo.easyentry.common.queries.EventDataManager;
import com.renbezo.easyentry.common.queries.ParticipantDataManager;

import java.util.List;

public class ParticipantEditViewLoader extends AsyncTaskLoader<ParticipantEditModel> {

    long mParticipantId;

    public ParticipantEditViewLoader(Context context, long participantId) {
        super(context);

        mParticipantId = participantId;
        onContentChanged();
    }

    /**
     * Handles a request to start the Loader.
     */
    @Override
    protected void onStartLoading() {
        // Always true inside onStartLoading, so each start reloads the model.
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
    public ParticipantEditModel loadInBackground() {
        ParticipantEditModel result = new ParticipantEditModel();

        ParticipantDataManager pdm = new ParticipantDataManager(getContext());
        EventDataManager edm = new EventDataManager(getContext());
        //flat
        Participant participant = pdm.getParticipant(mParticipantId);
        Log.v(ParticipantEditViewLoader.class.getSimpleName(), "Loaded participant flat " + participant);
        // Returns before any deep query or event lookup runs.
        if(participant == null){
            return null;
        }
        //deep
        participant.buyerAddress = pdm.getParticipantAddress(mParticipantId);
        participant.buyerUserData = pdm.getBuyerUserDataList(mParticipantId);
        participant.userData = pdm.getUserDataList(mParticipantId);
        participant.tickets = pdm.getTickets(mParticipantId);
        participant.products = pdm.getProducts(mParticipantId);

        //set obj
        result.setParticipant(participant);
        Log.v(ParticipantEditViewLoader.class.getSimpleName(), "Loaded participant deep " + participant);
        //event data
        List<UserData> allUserData = edm.getUserDataList(participant.eventId);
        //data deep
        if(allUserData != null) {
            for (UserData uData : allUserData) {
                // Options are fetched by field id, one query for each field.
                uData.options = edm.getUserDataOptions(uData.fieldId);
            }
        }
        // A null list from EventDataManager is stored in the model as it is.
        result.setEventUserDataList(allUserData);
        Log.v(ParticipantEditViewLoader.class.getSimpleName(), "Loaded event deep " + allUserData);

        return result;
    }

}
