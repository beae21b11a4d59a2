/*
 * Runs one synchronization pass on a background thread. It first uploads offline-cached POST
 * requests and deletes each one the server accepts. Then, unless it was built to only post, it
 * pulls change batches for each stored API key. Each batch of sync events is sorted into per-type
 * delete and update lists held in instance fields, with updated records fetched in full, and is
 * written to the database in one transaction together with the key's advanced sync id. The pass
 * stops early when the device is offline, demo mode is on or SyncService is paused, and a pause
 * during download surfaces as an exception so the run is not recorded as successful.
 */
package com.renbezo.easyentry.appmodules.main.services;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.renbezo.easyentry.common.database.CupboardSQLiteHelper;
import com.renbezo.easyentry.common.database.DemoMode;
import com.renbezo.easyentry.common.models.ApiKey;
import com.renbezo.easyentry.common.models.CachedPost;
import com.renbezo.easyentry.common.models.CurrentSession;
import com.renbezo.easyentry.common.models.Event;
import com.renbezo.easyentry.common.models.Participant;
import com.renbezo.easyentry.common.models.ProductDefinition;
import com.renbezo.easyentry.common.models.TicketCategory;
import com.renbezo.easyentry.common.models.responses.BadgeZplResponse;
import com.renbezo.easyentry.common.models.responses.EventDetailsResponse;
import com.renbezo.easyentry.common.models.responses.ParticipantFullListResponse;
import com.renbezo.easyentry.common.models.responses.ProductDefinitionDetailsResponse;
import com.renbezo.easyentry.common.models.responses.SuccessOrErrorResponse;
import com.renbezo.easyentry.common.models.responses.SyncEvent;
import com.renbezo.easyentry.common.models.responses.SyncResponse;
import com.renbezo.easyentry.common.models.responses.TicketCategoryDetailsResponse;
import com.renbezo.easyentry.common.network.NetworkUtils;
import com.renbezo.easyentry.common.network.RequestUtil;
import com.renbezo.easyentry.common.network.URL;
import com.renbezo.easyentry.common.queries.EventDataManager;
import com.renbezo.easyentry.common.queries.ParticipantDataManager;
import com.renbezo.easyentry.common.queries.SessionManager;
import com.renbezo.easyentry.common.utils.EEStaticCache;
import com.renbezo.easyentry.common.utils.ListAndMapUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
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
 * The eight lists below are instance state: the download methods fill them and
 * saveDownloadedChanges reads them. resetDownloadedChanges replaces them before every batch, so
 * one batch's changes never reach the next batch's save.
 */
public class SyncRunnable implements Runnable {

    /**
     * Page size for the participant list request; queued participant ids are fetched in pages of
     * this many.
     */
    private static final int PARTICIPANTS_PAGING_SIZE = 50;
    /**
     * Ids the server reports as deleted; on save they are removed from the database and from the
     * session's chosen ids.
     */
    private List<Long> eventsToDelete = new ArrayList<>();
    private List<Long> participantsToDelete = new ArrayList<>();
    private List<Long> ticketCategoriesToDelete = new ArrayList<>();
    private List<Long> productDefinitionsToDelete = new ArrayList<>();
    /**
     * Fully downloaded records waiting to be written; participants are filled from the paged
     * full-list request, not one request each.
     */
    private List<Event> eventsToUpdate = new ArrayList<>();
    private List<Participant> participantsToUpdate = new ArrayList<>();
    private List<TicketCategory> ticketCategoriesToUpdate = new ArrayList<>();
    private List<ProductDefinition> productDefinitionsToUpdate = new ArrayList<>();

    Context context;
    /**
     * When true, run only uploads cached posts and never downloads changes.
     */
    Boolean justPostDontGet;

    public SyncRunnable(Context context, boolean justPostDontGet) {
        this.context = context;
        this.justPostDontGet = justPostDontGet;
    }

    @Override
    public void run() {
        Timber.v("Runnable started");
        Thread currentThread = Thread.currentThread();
        // Lowers the priority of whichever thread executes run, so the sync competes less with
        // other threads.
        currentThread.setPriority(Thread.MIN_PRIORITY);

        // Returning here skips setLastSuccesfulSync, so an offline, paused or demo-mode run does
        // not count as a successful sync.
        if (!NetworkUtils.deviceIsOnline(context) || SyncService.isPaused() || DemoMode.demoMode) {
            return;
        }

        Timber.i("Runnable running");
        // One writable database handle serves the uploads, the downloads and every save
        // transaction.
        SQLiteDatabase db = CupboardSQLiteHelper.getInstance(context).getWritableDatabase();
        try {
            // Upload the cached offline posts first
            handleCachedPosts(db);
            // If true this syncRunnable is only allowed to send cached posts and not download changes
            if(!justPostDontGet && !SyncService.isPaused()) {
                downloadAndHandleChanges(db);
            }
            // Reached only if no exception escaped; a pause during download throws from
            // downloadAndHandleChanges, so the timestamp stays unchanged.
            SyncService.setLastSuccesfulSync(System.currentTimeMillis());
            Timber.i("Runnable finished successfully");
        } catch (SQLiteException e) {
            Timber.w("DB ERROR: " + e + ": " + e.getLocalizedMessage());
            e.printStackTrace();
        } catch (Exception e) {
            Timber.e("Exception in catch : " + e + ": " + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    /**
     * Sends every stored CachedPost in table order; the cursor is closed in finally even if
     * iteration throws.
     */
    private void handleCachedPosts(SQLiteDatabase db) {
        QueryResultIterable<CachedPost> cachedPostsIterable = CupboardFactory.cupboard().withDatabase(db).query(CachedPost.class).query();
        try {
            if (cachedPostsIterable.getCursor().getCount() > 0) {
                Timber.i("Number of CachedPosts to send: %s", cachedPostsIterable.getCursor().getCount());
            }
            // Posts that fail stay in the table and are tried again on the next run.
            for (CachedPost cachedPost : cachedPostsIterable) {
                sendAndDeleteCachedPost(db, cachedPost);
            }
        } finally {
            if (cachedPostsIterable != null) {
                cachedPostsIterable.close();
            }
        }
    }

    /**
     * Replays one cached POST and deletes its row only when the server answers success=true; any
     * other outcome leaves the row for a later run.
     */
    private void sendAndDeleteCachedPost(SQLiteDatabase db, CachedPost cachedPost) {
        if (cachedPost == null || TextUtils.isEmpty(cachedPost.url)) {
            Timber.w("CachedPost or url is null. Won't send anything.");
            return;
        }
        // The cached keys and vals are stored as strings joined with ";!;" and are rebuilt here
        // into the request parameter map.
        HashMap params = ListAndMapUtils.transformStringsToStringMultiValueMap(cachedPost.keys, cachedPost.vals, ";!;");
        Timber.v("cachedPost:" + cachedPost + " - map:" + params);
        try {
            SuccessOrErrorResponse response = RequestUtil.Companion.createRequest(context, cachedPost.url, SuccessOrErrorResponse.class, params);
            // success is a nullable Boolean, so it is null-checked before unboxing.
            if(response != null && response.success != null && response.success) {
                // Sent successfully, so it must not be uploaded again
                CupboardFactory.cupboard().withDatabase(db).delete(cachedPost);
            } else {
                Timber.w("Could not post this: %s", cachedPost);
                if(response != null && response.errors != null) {
                    Timber.w("This was the problem: %s", Arrays.toString(response.errors.toArray()));
                }
            }
        } catch (Exception e) {
            // Exceptions are only logged: isSendToCrashlytics returns false, so nothing is
            // reported and handleCachedPosts goes on with the next post.
            Timber.e(e, "Could not post this: %s", cachedPost);
            if (isSendToCrashlytics(e)) {
                Exception exception = new Exception("Error in Sync. Could not post this:  " + cachedPost, e);
                if (isSendToCrashlytics(e)) {
                    Crashlytics.logException(exception);
                }
            }
        }
    }

    /**
     * This method downloads the sync info for every apikey and handles the downloaded changes. When the SyncService is paused, the
     * download will stop immediately and the transaction to change the db will not be made.
     *
     * @param db Database
     * @throws Exception
     */
    private void downloadAndHandleChanges(SQLiteDatabase db) throws Exception {
        // Keys are processed one after another; each carries its own event, key and sync position
        // (syncId).
        QueryResultIterable<ApiKey> apiKeysIterable = CupboardFactory.cupboard().withDatabase(db).query(ApiKey.class).query();
        try {
            for (ApiKey apiKey : apiKeysIterable) {
                if (SyncService.isPaused()) {
                    return;
                }
                // Maximum five tries for one apikey
                int triesLeft = 5;

                // Each pass downloads and commits one batch, and only an empty batch counts as
                // finished. For example, with changes spread over three responses, passes 1 to 3
                // save and broadcast and pass 4 gets an empty list and breaks. With five or more
                // non-empty responses the loop stops after five passes and the next run resumes
                // from the saved syncId.
                while (triesLeft > 0 && !SyncService.isPaused()) {
                    triesLeft--;
                    // Start from empty lists so only this batch's changes are saved.
                    resetDownloadedChanges();
                    boolean syncFinished = downloadChanges(apiKey);
                    // Runs even for an empty batch, which still stores the apiKey with its new
                    // syncId.
                    saveDownloadedChanges(db, apiKey);
                    // Notify listeners only while changes are still coming in
                    if (syncFinished) {
                        break;
                    } else {
                        // A non-empty batch was just committed, so listeners are told to refresh
                        // before the next batch is pulled.
                        SyncChangesLocalBroadcasterHelper.sendMessage(context);
                    }
                }
                if (SyncService.isPaused()) {
                    return;
                }
            }
        } finally {
            apiKeysIterable.close();
            // An exception thrown in finally replaces the earlier return, so run reaches its catch
            // and does not record a successful sync. Batches committed before the pause stay
            // saved.
            if (SyncService.isPaused()) {
                throwException();
            }
        }
    }

    /**
     * Fresh lists rather than clear(), so nothing from the last batch remains.
     */
    private void resetDownloadedChanges() {
        eventsToDelete = new ArrayList<>();
        participantsToDelete = new ArrayList<>();
        ticketCategoriesToDelete = new ArrayList<>();
        productDefinitionsToDelete = new ArrayList<>();
        eventsToUpdate = new ArrayList<>();
        participantsToUpdate = new ArrayList<>();
        ticketCategoriesToUpdate = new ArrayList<>();
        productDefinitionsToUpdate = new ArrayList<>();
    }

    /**
     * This method downloads the sync info for one apikey and saves the changes in separate lists.
     *
     * @param apiKey Apikey
     * @return boolean Returns true when sync is finished, false when there are still changes available
     */
    private boolean downloadChanges(ApiKey apiKey) throws InterruptedException, ExecutionException, TimeoutException {
        Timber.i("Downloading changes for apikey=%s", apiKey.toString());

        // Asks the server for changes after apiKey.syncId; the response's nextId becomes the new
        // position.
        SyncResponse syncResponse = RequestUtil.Companion.createRequest(context, URL.Companion.dataSync(apiKey.syncId, apiKey.key), SyncResponse.class);

        // A missing, unsuccessful or event-less response throws, ending the download for this and
        // all later keys before this batch is saved.
        if (syncResponse == null || syncResponse.success == null || !syncResponse.success || syncResponse.events == null) {
            Timber.w("syncResponse=%s", syncResponse);
            throwException(syncResponse);
        }

        if (syncResponse.events.size() > 0) {
            Timber.i("Number of Changes to download: %s", syncResponse.events.size());
        }

        // Ids of updated participants are collected here and fetched together after the loop, not
        // one request per participant.
        List<Long> participantIdsFullListQueue = new ArrayList<>();
        for (SyncEvent syncEvent : syncResponse.events) {
            switch (syncEvent.objectType) {
                case event:
                    updateEvent(apiKey, syncEvent);
                    break;
                case participant:
                    updateParticipant(syncEvent, participantIdsFullListQueue);
                    break;
                case productDefinition:
                    updateProductDefinition(apiKey, syncEvent);
                    break;
                case ticketCategory:
                    updateTicketCategory(apiKey, syncEvent);
                    break;
                default:
                    // An object type without a case throws IllegalArgumentException, so the batch
                    // is discarded unsaved.
                    throwException(syncEvent);
            }
        }

        // Participant records must be in participantsToUpdate before the method returns, because
        // the caller saves right after.
        downloadParticipantsFullList(apiKey, participantIdsFullListQueue);

        // Set the latest id, to get the next changes in the next sync.
        apiKey.syncId = syncResponse.nextId;

        // The syncId set above reaches the database only when saveDownloadedChanges commits, so a
        // failed save requests the same changes again.
        return syncResponse.events.isEmpty();
    }

    /**
     * Fetches full records for the queued participant ids page by page, appends them to
     * participantsToUpdate, then empties the queue.
     */
    private void downloadParticipantsFullList(ApiKey apiKey, List<Long> participantIdsFullListQueue) throws InterruptedException, ExecutionException, TimeoutException {
        if (participantIdsFullListQueue.size() == 0) {
            // nothing to do
            return;
        }
        // The ids are joined into one filter string, so every page request is limited to the same
        // set.
        String idFilter = ListAndMapUtils.transformListToConcatString(participantIdsFullListQueue);
        ParticipantFullListResponse participantFullListResponse = null;
        // Participants with idfilter.
        int currentPage = 0;
        do {
            long start = System.currentTimeMillis();
            try {
                participantFullListResponse = RequestUtil.Companion.createRequest(context, URL.Companion.eventParticipantsWithIdFilter(apiKey.eventId, PARTICIPANTS_PAGING_SIZE, currentPage, idFilter, apiKey.key), ParticipantFullListResponse.class);
                // A null response or missing fields becomes a server error, and success=false a
                // client error, so both reach the catch below.
                if (participantFullListResponse == null || participantFullListResponse.success == null || participantFullListResponse.participants == null) {
                    throw new HttpServerErrorException(HttpStatus.INTERNAL_SERVER_ERROR, "response was not valid. Response:" + participantFullListResponse);
                }
                if (!participantFullListResponse.success) {
                    throw new HttpClientErrorException(HttpStatus.BAD_REQUEST, "success was false");
                }
            } catch (Exception e) {
                // isSendToCrashlytics returns false, so the exception is rethrown and the whole
                // batch is dropped before saving.
                if (isSendToCrashlytics(e)) {
                    Exception exception = new Exception("Error in Sync. Could not download participants. eventId=" + apiKey.eventId + " / syncId=" + apiKey.syncId + " / response=" + participantFullListResponse, e);
                    Crashlytics.logException(exception);
                    exception.printStackTrace();
                    return;
                } else {
                    throw e;
                }
            }
            // Pages accumulate in memory; nothing is written until saveDownloadedChanges.
            participantsToUpdate.addAll(participantFullListResponse.participants);
            // currentPage counts the pages requested; the loop ends once a response reports that
            // its currentPage has reached its lastPage.
            currentPage++;
            Timber.v("SyncDownload of participants took " + (System.currentTimeMillis() - start) + "ms for " + (participantFullListResponse.participants.size()) + " participants in this answer:" + participantFullListResponse);

        } while (participantFullListResponse.currentPage < participantFullListResponse.lastPage);
        participantIdsFullListQueue.clear();
    }

    /**
     * A delete only records the id. An update fetches the full category and queues it only when
     * the details request succeeds; otherwise nothing is queued for it.
     */
    private void updateTicketCategory(ApiKey apiKey, SyncEvent syncEvent) throws InterruptedException, ExecutionException, TimeoutException {
        switch (syncEvent.operation) {
            case delete:
                ticketCategoriesToDelete.add(syncEvent.objectId);
                break;
            case update:
                TicketCategoryDetailsResponse ticketDetailsResponse = RequestUtil.Companion.createRequest(context, URL.Companion.ticketCategoryDetails(syncEvent.objectId, apiKey.key), TicketCategoryDetailsResponse.class);
                if (ticketDetailsResponse != null && ticketDetailsResponse.success != null && ticketDetailsResponse.success &&
                        ticketDetailsResponse.ticketCategory != null) {
                    // Tagged with the key's event id so saveDownloadedChanges can check it against
                    // the session's chosen events.
                    ticketDetailsResponse.ticketCategory.eventId = apiKey.eventId;
                    ticketCategoriesToUpdate.add(ticketDetailsResponse.ticketCategory);
                }
                break;
            default:
                throwException(syncEvent);
        }
    }

    /**
     * Follows the same rules as updateTicketCategory, for product definitions.
     */
    private void updateProductDefinition(ApiKey apiKey, SyncEvent syncEvent) throws InterruptedException, ExecutionException, TimeoutException {
        switch (syncEvent.operation) {
            case delete:
                productDefinitionsToDelete.add(syncEvent.objectId);
                break;
            case update:
                ProductDefinitionDetailsResponse productDefinitionDetailsResponse = RequestUtil.Companion.createRequest(context, URL.Companion.productDefinitions(syncEvent.objectId, false, apiKey.key), ProductDefinitionDetailsResponse.class);
                if (productDefinitionDetailsResponse != null && productDefinitionDetailsResponse.success != null && productDefinitionDetailsResponse.success &&
                        productDefinitionDetailsResponse.productDefinition != null) {
                    productDefinitionDetailsResponse.productDefinition.eventId = apiKey.eventId;
                    productDefinitionsToUpdate.add(productDefinitionDetailsResponse.productDefinition);
                }
                break;
            default:
                throwException(syncEvent);
        }
    }

    /**
     * Nothing is fetched here; update ids go to the shared queue that downloadParticipantsFullList
     * reads.
     */
    private void updateParticipant(SyncEvent syncEvent, List<Long> participantIdsFullListQueue) {
        switch (syncEvent.operation) {
            case delete:
                participantsToDelete.add(syncEvent.objectId);
                break;
            case update:
                participantIdsFullListQueue.add(syncEvent.objectId);
                break;
            default:
                throwException(syncEvent);
        }
    }

    /**
     * Download Event on update. Delete Event only on delete call.
     * Only save when successful download but never save data change if error occurred.
     *
     * @param apiKey    ApiKey
     * @param syncEvent SyncEvent
     */
    private void updateEvent(ApiKey apiKey, SyncEvent syncEvent) throws InterruptedException, ExecutionException, TimeoutException {
        switch (syncEvent.operation) {
            case delete:
                eventsToDelete.add(syncEvent.objectId);
                break;
            case update:
                EventDetailsResponse eventDetailsResponse = RequestUtil.Companion.createRequest(context, URL.Companion.eventDetails(syncEvent.objectId, apiKey.key), EventDetailsResponse.class);
                if (eventDetailsResponse != null && eventDetailsResponse.success != null && eventDetailsResponse.success &&
                        eventDetailsResponse.event != null) {
                    // check for badge zpl data and save it too if needed
                    BadgeZplResponse badgeZplResponse = RequestUtil.Companion.createRequest(context, URL.Companion.badgeZplCode(syncEvent.objectId, apiKey.key), BadgeZplResponse.class);
                    // The event is queued even when the badge request fails; it then keeps
                    // whatever badgeZplCode the details response held.
                    if (badgeZplResponse != null && badgeZplResponse.success) {
                        eventDetailsResponse.event.badgeZplCode = badgeZplResponse.badgeZplCode;
                    }
                    eventsToUpdate.add(eventDetailsResponse.event);
                }
                break;
            default:
                throwException(syncEvent);
        }
    }

    /**
     * Applies one batch in a single transaction. Deletes come first, then updates, then the API
     * key with its new syncId, then the session's chosen ids and the static caches. Any exception
     * skips setTransactionSuccessful, so endTransaction rolls back the whole batch, syncId
     * included.
     */
    private void saveDownloadedChanges(SQLiteDatabase db, ApiKey apiKey) throws Exception {
        long start = System.currentTimeMillis();
        db.beginTransaction();
        try {
        // The session's chosen event, ticket category and product definition ids are parsed into
        // lists that the deletes and additions below change before the session is saved.
        CurrentSession currentSession = SessionManager.getInstance(context).getCurrentSession();
        List<Long> ticketCategoryIds = ListAndMapUtils.transformConcatStringToList(currentSession.chosenTicketCategoryIds);
        List<Long> productDefinitionIds = ListAndMapUtils.transformConcatStringToList(currentSession.chosenProductDefinitionOptionIds);
        List<Long> eventIds = ListAndMapUtils.transformConcatStringToList(currentSession.chosenEventIds);

        for (Long eventId : eventsToDelete) {
            CupboardFactory.cupboard().withDatabase(db).delete(Event.class, eventId);
            // eventId is a Long object, so this removes by value, not by index.
            eventIds.remove(eventId);
        }
        for (Long participantId : participantsToDelete) {
            ParticipantDataManager.deleteParticipant(db, participantId);
        }
        for (Long categoryId : ticketCategoriesToDelete) {
            CupboardFactory.cupboard().withDatabase(db).delete(TicketCategory.class, categoryId);
            ticketCategoryIds.remove(categoryId);
        }
        for (Long productDefinitionId : productDefinitionsToDelete) {
            CupboardFactory.cupboard().withDatabase(db).delete(ProductDefinition.class, productDefinitionId);
            productDefinitionIds.remove(productDefinitionId);
        }
        for (Event event : eventsToUpdate) {
            EventDataManager.saveEventDeepToDb(context, db, event);
        }
        for (Participant participant : participantsToUpdate) {
            // A failing participant goes to sendCrashlyticsError, which rethrows because
            // isSendToCrashlytics returns false, so the transaction is rolled back.
            try {
                ParticipantDataManager.saveParticipantDeepToDb(db, participant, apiKey.eventId);
            } catch (Exception e) {
                sendCrashlyticsError(apiKey, participant, e);
            }
        }
        for (TicketCategory category : ticketCategoriesToUpdate) {
            // A category not yet in the database is selected only if its event is one of the
            // session's chosen events. With chosen events [7], a new category of event 7 is added
            // to the chosen ids and one of event 9 is not. Categories already stored keep their
            // current selection.
            if (CupboardFactory.cupboard().withDatabase(db).get(TicketCategory.class, category._id) == null && eventIds.contains(category.eventId)) {
                ticketCategoryIds.add(category._id);
            }
            CupboardFactory.cupboard().withDatabase(db).put(category);
        }
        for (ProductDefinition productDefinition : productDefinitionsToUpdate) {
            // The same rule as for ticket categories decides whether a new product definition is
            // selected.
            if (CupboardFactory.cupboard().withDatabase(db).get(ProductDefinition.class, productDefinition._id) == null && eventIds.contains(productDefinition.eventId)) {
                productDefinitionIds.add(productDefinition._id);
            }
            CupboardFactory.cupboard().withDatabase(db).put(productDefinition);
        }

        // Written in the same transaction, so the advanced syncId is committed only together with
        // the changes it covers.
        CupboardFactory.cupboard().withDatabase(db).put(apiKey);

        // The caches and the session selection are rebuilt only when categories or product
        // definitions changed; event or participant changes alone skip this block.
        if (!ticketCategoriesToDelete.isEmpty() || !productDefinitionsToUpdate.isEmpty() || !ticketCategoriesToUpdate.isEmpty() || !productDefinitionsToDelete.isEmpty()) {
            EEStaticCache.updateCategoryId2NameMap(db);
            EEStaticCache.updateProductDefinitionIdMaps(db);
            for (Long eventId : eventIds) {
                // The filters are the same for every event; each id list is joined into the IN
                // clause of the two queries below.
                String ticketCategoryFilter = ListAndMapUtils.transformListToConcatString(ticketCategoryIds);
                String productDefinitionFilter = ListAndMapUtils.transformListToConcatString(productDefinitionIds);

                List<TicketCategory> dbCategories = CupboardFactory.cupboard().withDatabase(db)
                        .query(TicketCategory.class)
                        .withSelection("eventId = ? AND _id in (" + ticketCategoryFilter + ")", eventId.toString())
                        .query().list();

                List<ProductDefinition> dbProductDefinitions = CupboardFactory.cupboard().withDatabase(db)
                        .query(ProductDefinition.class)
                        .withSelection("eventId = ? AND _id in (" + productDefinitionFilter + ")", eventId.toString())
                        .query().list();

                // Counts the chosen ids that still exist in the database for this event; for
                // example, 2 matching categories and 3 matching product definitions give 5.
                int premissionEnabledCount = dbCategories.size() + dbProductDefinitions.size();
                boolean sendCategorySelectionToMaster = false;
                // the categories have to be filtered by eventID
                currentSession.setSelectedIds(eventId, ticketCategoryIds, productDefinitionIds, premissionEnabledCount, sendCategorySelectionToMaster);
            }
            // Saved only after every chosen event has been updated, inside the same transaction.
            SessionManager.getInstance(context).saveCurrentSessionToDB(currentSession);
        }

        // If something has been updated or deleted in event table, update the staticCache
        if (!eventsToUpdate.isEmpty() || !eventsToDelete.isEmpty()) {
            // Keeps the cached event names and time zones in step with the event table.
            EEStaticCache.updateEventId2NameAndTimezoneMaps(db);
        }

        db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        Log.v("SyncService", "Changes in DB took " + (System.currentTimeMillis() - start) + "ms");
    }

    /**
     * Reports and swallows the error only when isSendToCrashlytics allows it; because that returns
     * false, the exception is rethrown to saveDownloadedChanges.
     */
    private void sendCrashlyticsError(ApiKey apiKey, Participant participant, Exception e) throws Exception {
        if (isSendToCrashlytics(e)) {
            Exception exception = new Exception("Error in Sync. Could not save participant. eventId=" + apiKey.eventId + " / syncId=" + apiKey.syncId + " / participant=" + participant, e);
            Crashlytics.logException(exception);
            exception.printStackTrace();
        } else {
            throw e;
        }
    }

    /**
     * Used by the object-type switch and by every operation switch for any value without a case.
     */
    private void throwException(SyncEvent syncEvent) {
        throw new IllegalArgumentException("Unknown ObjectType in " + syncEvent);
    }

    private void throwException(SyncResponse syncResponse) {
        throw new IllegalArgumentException("Unknown Error in " + syncResponse);
    }

    private void throwException() {
        throw new IllegalStateException("SyncService was paused while downloading. All downloads go to the trash bin...");
    }

    /**
     * Always returns false, so every caller takes its non-reporting branch.
     */
    private boolean isSendToCrashlytics(Exception e) {
        boolean sendToCrashlytics = false;
        Timber.e("isSendToCrashlytics=%s", sendToCrashlytics);
        return sendToCrashlytics;
    }
}
