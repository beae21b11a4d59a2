/*
 * Downloads the participants of the events chosen in the current session into the local SQLite
 * database and reports progress through the WorkerTask callbacks. run() either plays a timed
 * three-step fake progress in demo mode or pauses SyncService and calls initSync. initSync selects
 * the chosen events that have no stored api key and sums their participant counts to get the
 * progress maximum. Inside one transaction it then handles each event in turn: create an api key,
 * grant it permission on the event, register it for sync, page through the full participant list,
 * and store the key with the event id. The participantsCount and progressOffset fields carry
 * progress state between these calls and are only ever added to.
 */
package com.renbezo.easyentry.appmodules.start.tasks;

import android.database.sqlite.SQLiteDatabase;

import com.renbezo.easyentry.appmodules.main.services.SyncService;
import com.renbezo.easyentry.common.database.CupboardSQLiteHelper;
import com.renbezo.easyentry.common.database.DemoMode;
import com.renbezo.easyentry.common.models.ApiKey;
import com.renbezo.easyentry.common.models.CurrentSession;
import com.renbezo.easyentry.common.models.Event;
import com.renbezo.easyentry.common.models.Participant;
import com.renbezo.easyentry.common.models.responses.CreateApiKeyResponse;
import com.renbezo.easyentry.common.models.responses.ParticipantDetailResponse;
import com.renbezo.easyentry.common.models.responses.ParticipantFullListResponse;
import com.renbezo.easyentry.common.models.responses.ParticipantListResponse;
import com.renbezo.easyentry.common.models.responses.SuccessOrErrorResponse;
import com.renbezo.easyentry.common.network.NetworkUtils;
import com.renbezo.easyentry.common.network.RequestUtil;
import com.renbezo.easyentry.common.network.StringPair;
import com.renbezo.easyentry.common.network.URL;
import com.renbezo.easyentry.common.queries.ParticipantDataManager;
import com.renbezo.easyentry.common.utils.EEUtils;
import com.renbezo.easyentry.common.worker.WorkerTask;

import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import nl.qbusict.cupboard.CupboardFactory;
import nl.qbusict.cupboard.QueryResultIterable;

import org.springframework.http.HttpStatus;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.HttpServerErrorException;

import timber.log.Timber;

/**
 * Every lifecycle and progress call this task makes, other than removeProgress, identifies the
 * task by _ID.
 */
public class FetchParticipantsTask extends WorkerTask {

    private final static String TAG = FetchParticipantsTask.class.getSimpleName();
    /**
     * Page size sent with each full-list request; it also turns a server page number into a
     * progress value.
     */
    public final static int PARTICIPANTS_PAGING_SIZE = 50;
    public final static boolean USE_FULL_LIST_DOWNLOAD = true;

    public static final int _ID = 3;
    /**
     * Sum of participantsCount over the selected events; it becomes the progress maximum and is
     * not changed while pages download.
     */
    private int participantsCount = 0;
    /**
     * Participant count of the events already finished in this run, added to the current event's
     * page-based progress so the bar keeps rising from one event to the next.
     */
    private int progressOffset = 0;
    private CurrentSession currentSession;


    public FetchParticipantsTask(CurrentSession currentSession) {
        this.currentSession = currentSession;
    }

    /**
     * Ends with exactly one of onFinish, onCancelTask or onError; only the success paths call
     * completeProgress, and the failure paths call removeProgress instead.
     */
    @Override
    public void run() {
        try {
            // Demo mode does no network or database work: it advances a three-step progress once
            // per second, and an interrupt during Thread.sleep leads to the cancel branch below.
            if(DemoMode.demoMode){
                onStart(_ID);
                startProgress(_ID, 3);
                Thread.sleep(1000);

                updateProgress(_ID,3, 1);
                Thread.sleep(1000);

                updateProgress(_ID,3, 2);
                Thread.sleep(1000);

                completeProgress(_ID);
                onFinish(_ID);
                return;
            }
            // The maximum is 0 at first because the participant total is known only after initSync
            // has read the events.
            startProgress(_ID, 0);
            onStart(_ID);
            // SyncService stays paused during the download, and initSync's finally block resumes
            // it.
            SyncService.setPause(true);
            initSync();
        } catch (InterruptedException ex) {
            onCancelTask(_ID);
            removeProgress();
            return;
        } catch (Exception ex) {
            onError(_ID, ex);
            removeProgress();
            return;
        }

        completeProgress(_ID);
        onFinish(_ID);
    }

    private void initSync() throws Exception {
        // This one writable database serves the event query, the api key lookup and all inserts,
        // so everything shares the transaction opened below.
        final SQLiteDatabase db = CupboardSQLiteHelper.getInstance(getApplicationContext()).getWritableDatabase();
        if(db == null)
            throw new RuntimeException("database can't be null");

        QueryResultIterable<Event> iter = null;
        boolean success = false;
        try {

            if (currentSession == null)
                throw new RuntimeException("current session can't be null");

            // Selects the chosen events minus those that already have a stored key; e.g.
            // chosenEventIds "4,7,9" with a key saved for event 7 gives "_id in (4,7,9)  AND _id
            // NOT IN (7) ", so only events 4 and 9 are synced.
            iter = CupboardFactory.cupboard().withDatabase(db).query(Event.class).withSelection("_id in (" + currentSession.chosenEventIds + ") " + getApiKeyedSubQueryString(db)).query();
            List<Event> eventList = iter.list();

            // count all participants to know better about progress bar max
            for (Event e : eventList) {
                participantsCount += e.participantsCount;
            }

            // Resets the progress, now with the real total as its maximum.
            startProgress(_ID, participantsCount);

            // inserting participants
            db.beginTransaction();
            // All events are written in the single transaction opened just above: if any event
            // throws, setTransactionSuccessful is skipped and endTransaction in finally rolls back
            // every event's participants and keys.
            for (Event e : eventList) {

                if (e == null)
                    continue;

                initSyncForEvent(db, currentSession, e);
                // Advances by the event's declared count rather than by the pages fetched, so the
                // next event's progress starts where this event's count ends.
                progressOffset += e.participantsCount;
            }

            // Reached only after every event has succeeded; it marks the transaction to be
            // committed when endTransaction runs in finally.
            db.setTransactionSuccessful();

            success = true;

            SyncService.getInstance(getApplicationContext());

        } catch (ExecutionException | TimeoutException e) {
            // Request timeouts and execution failures are rethrown as a 400 client error that
            // carries the cause's message, which run() then passes to onError.
            throw new HttpClientErrorException(HttpStatus.BAD_REQUEST, e.getMessage());
        } finally {
            // The inTransaction check covers failures that happen before beginTransaction, where
            // there is nothing to end.
            if (db.inTransaction())
                db.endTransaction();

            // Runs after endTransaction, so the maps refresh only on committed data, and it blocks
            // this worker thread.
            if (success)
                EEUtils.updateStaticMapsBlocking(getApplicationContext(), true);

            if (iter != null) {
                iter.close();
            }
            // Resumes the SyncService that run() paused, on success and on failure.
            SyncService.setPause(false);
        }

    }

    /**
     * Builds an extra clause that excludes events already holding a key row whose eventId and key
     * are both set; e.g. rows for events 3 and 5 give " AND _id NOT IN (3,5) ", and it returns ""
     * when no row matches.
     */
    private String getApiKeyedSubQueryString(SQLiteDatabase db) {
        String result = "";
        QueryResultIterable<ApiKey> iter = null;
        try {
            iter = CupboardFactory.cupboard().withDatabase(db).query(ApiKey.class).withSelection(" eventId IS NOT NULL AND key IS NOT NULL ").query();
            for (ApiKey e : iter) {
                result += e.eventId + ",";
            }
            // Removes the trailing comma; when no row was read there is no comma, so the result
            // stays empty and adds nothing to the query.
            if (result.contains(","))
                result = " AND _id NOT IN (" + result.substring(0, result.lastIndexOf(",")) + ") ";
            return result;
        } finally {
            if (iter != null) {
                iter.close();
            }
        }
    }

    /**
     * The order matters: the key must exist before it is granted on the event, and it is granted
     * before participants are fetched with it. It is stored with its eventId only after the
     * download, so an event that fails keeps no stored key and still passes the NOT IN filter.
     */
    private void initSyncForEvent(final SQLiteDatabase db, CurrentSession currentSession, Event event) throws InterruptedException, TimeoutException, ExecutionException {

        ApiKey apiKey = null;

        apiKey = createNewApiKey();

        if (apiKey == null)
            throw new RuntimeException("api key can't be null");

        registerKeyWithEvent(event, apiKey, currentSession);

        registerKeyForSync(apiKey);

        downloadParticipants(db, event, apiKey);

        apiKey.eventId = event._id;
        // Stores the key inside the open transaction, which is what makes later runs skip this
        // event.
        CupboardFactory.cupboard().withDatabase(db).put(apiKey);
    }


    /**
     * Asks the server for a new key. A null response, success flag, key object, id or key string
     * raises a 500 server error, and a false success flag raises a 400 client error.
     */
    private ApiKey createNewApiKey() throws InterruptedException, ExecutionException, TimeoutException {

        CreateApiKeyResponse response = RequestUtil.Companion.createRequest(getApplicationContext(), 1,
                URL.Companion.createApiKey(), CreateApiKeyResponse.class);
        if (response == null || response.success == null || response.apiKey == null || response.apiKey._id == null || response.apiKey.key == null)
            throw new HttpServerErrorException(HttpStatus.INTERNAL_SERVER_ERROR, "response was not valid");

        if (!response.success)
            throw new HttpClientErrorException(HttpStatus.BAD_REQUEST, "success was false");

        return response.apiKey;
    }

    /**
     * Uses the session's apiKeyKey to ask the server to grant the new key's id permission on the
     * event. When success is false, any server error list is logged before the 400 is thrown.
     */
    private void registerKeyWithEvent(Event event, ApiKey apiKey, CurrentSession currentSession) throws InterruptedException, ExecutionException, TimeoutException {
        SuccessOrErrorResponse response = RequestUtil.Companion.createRequest(getApplicationContext(), URL.Companion.eventGrantPermission(event._id, currentSession.apiKeyKey), SuccessOrErrorResponse.class
                , NetworkUtils.getRequestBody(new StringPair("apiKeyIdToGrantPermissionTo", String.valueOf(apiKey._id))));

        if (response == null || response.success == null)
            throw new HttpServerErrorException(HttpStatus.INTERNAL_SERVER_ERROR, "response was not valid");

        if (!response.success) {
            if (response.errors != null && !response.errors.isEmpty()) {
                Timber.e("%s", response.errors);
            }
            throw new HttpClientErrorException(HttpStatus.BAD_REQUEST, "success was false");
        }
    }

    /**
     * Participants are always fetched through the paged full-list download.
     */
    private void downloadParticipants(SQLiteDatabase db, Event event, ApiKey apiKey) throws InterruptedException, TimeoutException, ExecutionException {
        saveParticipantsFullList(event, apiKey, db);
    }


    private List<Long> getParticipantsList(Event event, ApiKey apiKey) throws InterruptedException, ExecutionException, TimeoutException {
        ParticipantListResponse response = RequestUtil.Companion.createRequest(getApplicationContext(), URL.Companion.eventParticipants(event._id, apiKey.key), ParticipantListResponse.class);

        if (response == null || response.success == null || response.participants == null)
            throw new HttpServerErrorException(HttpStatus.INTERNAL_SERVER_ERROR, "response was not valid");

        if (!response.success)
            throw new HttpClientErrorException(HttpStatus.BAD_REQUEST, "success was false");

        return response.participants;
    }

    private void downloadAndSaveParticipant(Long participantId, ApiKey apiKey, SQLiteDatabase db, Long eventId) throws InterruptedException, ExecutionException, TimeoutException {
        ParticipantDetailResponse response = RequestUtil.Companion.createRequest(getApplicationContext(), URL.Companion.participantDetail(participantId, apiKey.key), ParticipantDetailResponse.class);

        if (response == null || response.success == null || response.participant == null)
            throw new HttpServerErrorException(HttpStatus.INTERNAL_SERVER_ERROR, "response was not valid");

        if (!response.success)
            throw new HttpClientErrorException(HttpStatus.BAD_REQUEST, "success was false");

        ParticipantDataManager.saveParticipantDeepToDb(db, response.participant, eventId);
    }

    /**
     * Registers the new key with the server and logs the response as text.
     */
    private void registerKeyForSync(ApiKey apiKey) throws InterruptedException, ExecutionException, TimeoutException {
        Timber.i(RequestUtil.Companion.createRequest(getApplicationContext(), 1,
                URL.Companion.eventRegisterApiKey(apiKey.key), SuccessOrErrorResponse.class).toString());
    }

    /**
     * Requests pages of PARTICIPANTS_PAGING_SIZE starting at page 0 and saves each page before
     * requesting the next. It stops once the page number the server reports reaches the server's
     * lastPage.
     */
    private void saveParticipantsFullList(Event event, ApiKey apiKey, SQLiteDatabase db) throws InterruptedException, TimeoutException, ExecutionException {
        int _currentPage = 0;
        while (true) {
            long start = System.currentTimeMillis();
            ParticipantFullListResponse response = RequestUtil.Companion.createRequest(getApplicationContext(), URL.Companion.eventParticipantsFull(event._id, PARTICIPANTS_PAGING_SIZE, _currentPage, apiKey.key), ParticipantFullListResponse.class);

            if (response == null || response.success == null || response.participants == null)
                throw new HttpServerErrorException(HttpStatus.INTERNAL_SERVER_ERROR, "response was not valid");

            if (!response.success)
                throw new HttpClientErrorException(HttpStatus.BAD_REQUEST, "success was false");

            // A participant that fails to save is logged and skipped, so one bad record neither
            // aborts the page nor rolls back the event.
            for (Participant participant : response.participants) {
                try {
                    ParticipantDataManager.saveParticipantDeepToDb(db, participant, event._id);
                } catch (Exception e) {
                    Timber.e(e);
                }
            }

            // Progress is based on the server's page number added to earlier events' counts, e.g. page 2 adds 2 × 50 = 100.
            updateProgress(_ID, participantsCount, progressOffset + response.currentPage * PARTICIPANTS_PAGING_SIZE);
            // The next request uses this local counter, while the progress value and the stop test
            // use the page number the server reports.
            _currentPage++;

            Timber.tag(TAG).v("%s millis", String.valueOf(System.currentTimeMillis() - start));

            // Cancellation is checked once per page, after that page is saved; the exception makes
            // run() report onCancelTask, and the transaction rolls back.
            if (Thread.currentThread().isInterrupted())
                throw new InterruptedException("worker task canceled");

            // e.g. with lastPage 2, and the server echoing each requested page, pages 0, 1 and 2
            // are fetched and then the loop stops.
            if (response.currentPage >= response.lastPage)
                break;
        }
    }
}
