/*
 * Turns edits and check-ins made on the device into cached POST requests and reports how the
 * background sync is doing. A single lazily created instance holds the application context, a
 * one-thread scheduler that runs a SyncRunnable every 10 seconds after a 30-second delay (not in
 * demo mode), and the time of the last successful sync. check, reset, updateParticipant and
 * updateBuyerAddress build a key/value map and hand it to sendPostToCache, which expands the URL
 * template and stores a CachedPost row in the local database instead of sending anything. The
 * static state calls share the class lock; cleanUpInstance queues one final SyncRunnable before
 * shutting the scheduler down.
 */
package com.renbezo.easyentry.appmodules.main.services;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.format.DateFormat;
import android.util.Log;

import com.renbezo.easyentry.R;
import com.renbezo.easyentry.common.database.CupboardSQLiteHelper;
import com.renbezo.easyentry.common.database.DemoMode;
import com.renbezo.easyentry.common.models.Address;
import com.renbezo.easyentry.common.models.ApiKey;
import com.renbezo.easyentry.common.models.CachedPost;
import com.renbezo.easyentry.common.models.Participant;
import com.renbezo.easyentry.common.models.UserData;
import com.renbezo.easyentry.common.network.NetworkUtils;
import com.renbezo.easyentry.common.network.ServiceURLs;
import com.renbezo.easyentry.common.queries.SettingsManager;
import com.renbezo.easyentry.common.utils.EEStaticCache;
import com.renbezo.easyentry.common.utils.ListAndMapUtils;
import com.renbezo.easyentry.common.utils.XingValueConverter;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import nl.qbusict.cupboard.CupboardFactory;

import org.springframework.web.util.UriTemplate;

public class SyncService {

	/**
	 * Stays null in demo mode, so every path that touches it checks for null first.
	 */
	private volatile ScheduledThreadPoolExecutor		executor				= null;
    private static volatile SyncService                 ourInstance             = null;
    private volatile Context                            context                 = null;
    /**
     * Epoch milliseconds of the last successful sync, or -1 if none has happened yet; only
     * setLastSuccesfulSync changes it.
     */
    private volatile long                               lastSuccesfulSync       = -1;

    /**
     * Static, so the pause flag outlives cleanUpInstance and carries over to the next instance.
     */
    private static volatile boolean pause = false;

    /**
     * Only reached through getInstance, which passes the application context so the singleton does
     * not keep an Activity alive.
     */
    private SyncService(Context context){
        this.context = context;
        if(!DemoMode.demoMode) {
            executor = new ScheduledThreadPoolExecutor(1);
            // first run after 30 seconds, then every 10 seconds
            executor.scheduleAtFixedRate(new SyncRunnable(this.context,false), 30, 10, TimeUnit.SECONDS);
        }
    }

    /**
     * Passing any Context works, because only its application context is stored. The log call runs
     * getSyncState, which takes the same class lock; Java locks are reentrant, so this does not
     * deadlock.
     */
    public synchronized static SyncService getInstance(Context context){
        Log.v("SyncService", "newInstance! pause="+pause+" / getSyncState="+getSyncState(context)+" / ourInstance="+ourInstance);
        if(ourInstance==null)
            ourInstance = new SyncService(context.getApplicationContext());
        return ourInstance;
    }

    /**
     * The SyncRunnable with flag true is queued before shutdown(), so it still runs. Under the
     * executor's default policy the periodic task does not repeat after shutdown. Clearing
     * ourInstance lets the next getInstance build a fresh scheduler.
     */
    public synchronized static void cleanUpInstance(){
        Log.i("SyncService", "Cleaning up");
        if(ourInstance!=null){
            if(ourInstance.executor!=null && ourInstance.context!=null){
                ourInstance.executor.submit(new SyncRunnable(ourInstance.context,true));
                ourInstance.executor.shutdown();
                ourInstance.executor=null;
            }
            ourInstance.context=null;
            ourInstance = null;
        }
    }

    /**
     * Returns a localized status line, checked in this order: demo mode, not running, offline and
     * never synced, never synced, last sync time. A timestamp of 0 or below that is not -1 falls
     * through to "unknown". A null context gives an empty string.
     */
    public synchronized static String getSyncState(Context context){
        if(context==null)
            return "";

        if(DemoMode.demoMode)
            return context.getString(R.string.syncstate_demomode);

        if(ourInstance==null || ourInstance.context==null)
            return context.getString(R.string.syncstate_notrunning);

        if(ourInstance.lastSuccesfulSync==-1 && ourInstance.context!=null && !NetworkUtils.deviceIsOnline(ourInstance.context))
            return context.getString(R.string.syncstate_offlinemode);
        else if(ourInstance.lastSuccesfulSync==-1)
            return context.getString(R.string.syncstate_neversynced);
        else if(ourInstance.lastSuccesfulSync>0){
            Date date = new Date(ourInstance.lastSuccesfulSync);
            String dateString = DateFormat.format(context.getString(R.string.syncstate_dateformat), date).toString();
            String timeString = DateFormat.format(context.getString(R.string.syncstate_timeformat), date).toString();
            // The lastsyncedat resource holds {date} and {time} placeholders. Each is replaced by
            // the sync time, formatted with its own resource pattern.
            return context.getString(R.string.syncstate_lastsyncedat).replace("{date}",dateString).replace("{time}",timeString);
        }
        return context.getString(R.string.syncstate_unknown);
    }

    public synchronized static boolean isPaused(){
        return pause;
    }

    public synchronized static void setPause(boolean pauseSync){
        pause=pauseSync;
    }

    /**
     * Does nothing when no instance exists, so a result that arrives after cleanUpInstance is
     * dropped.
     */
    static synchronized void setLastSuccesfulSync(long lastSuccesfulSync) {
        if(ourInstance!=null)
            ourInstance.lastSuccesfulSync = lastSuccesfulSync;
    }

    /**
     * Queues a check-in POST for the participant. The first path variable is the participant id,
     * and the event's API key fills the second. The key is looked up in EEStaticCache by event id.
     */
    public boolean check(long participantId, long eventId, String categories, String products){
        Map<String, String> keyValues = new HashMap<>();
        Log.e("TEST", "check");
        fillCheckMap(eventId, categories, products, keyValues);
        return sendPostToCache(
                ServiceURLs.getUrlCheckParticipant(),
                keyValues,
                participantId,
                EEStaticCache.getEventId2ApiKeyMap().get(eventId).key
        );
    }

    /**
     * Builds the same body as check, including a fresh checkedDate, but targets the reset URL.
     */
    public boolean reset(long participantId, long eventId, String categories, String products){
        Map<String, String> keyValues = new HashMap<>();
        fillCheckMap(eventId, categories, products, keyValues);
        Log.e("TEST", "reset");
        return sendPostToCache(
                ServiceURLs.getUrlResetParticipant(),
                keyValues,
                participantId,
                EEStaticCache.getEventId2ApiKeyMap().get(eventId).key
        );
    }

    /**
     * Null categories or products are sent as empty strings, so both keys are always in the body.
     * checkedDate is the current time at the moment the post is queued, not when it is later sent.
     */
    private void fillCheckMap(long eventId, final String categories, final String products, Map<String, String> result){
        result.put(
                "categories",
                categories != null ? categories : ""
        );

        result.put(
                "products",
                products != null ? products : ""
        );

        String tool = "EasyEntry Android Version {version}";
        tool=tool.replace("{version}", SettingsManager.getInstance(context).getAppVersion());
        result.put(
                "tool",
                tool
        );
        result.put(
                "device",
                SettingsManager.getInstance(context).getDeviceName()
        );
        result.put(
                "checkedDate",
                XingValueConverter.formatDateTimeForRest(context, new Date().getTime())
        );
    }

    /**
     * Sends only the fields that differ. A field is added when the updated value is non-null and
     * not equal to the original, so setting a field to null sends nothing for it. Salutation is
     * compared after REST formatting on both sides. Returns false without queuing anything when
     * the ids are missing or nothing changed. For example, if only lastName and one custom field
     * changed, the body holds exactly those two keys.
     */
    public boolean updateParticipant(Participant participant, Participant updatedParticipant){
        if(participant==null || updatedParticipant==null || updatedParticipant._id==null || updatedParticipant.eventId==null)
            return false;
        Map<String, String> keyValues = new HashMap<>();
        String updatedSalutation = XingValueConverter.formatSalutationForRest(updatedParticipant.salutation);
        String originalSalutation = XingValueConverter.formatSalutationForRest(participant.salutation);
        if(updatedParticipant.firstName!=null && !updatedParticipant.firstName.equals(participant.firstName))
            keyValues.put("firstName", updatedParticipant.firstName);
        if(updatedParticipant.lastName!=null && !updatedParticipant.lastName.equals(participant.lastName))
            keyValues.put("lastName", updatedParticipant.lastName);
        if(updatedParticipant.company!=null && !updatedParticipant.company.equals(participant.company))
            keyValues.put("company", updatedParticipant.company);
        if(!updatedSalutation.equals(originalSalutation))
            keyValues.put("salutation", updatedSalutation);
        if(updatedParticipant.title!=null && !updatedParticipant.title.equals(participant.title))
            keyValues.put("title", updatedParticipant.title);
        if(updatedParticipant.email!=null && !updatedParticipant.email.equals(participant.email))
            keyValues.put("email", updatedParticipant.email);

        // Comparing the toString forms first skips the per-field loop when the lists print the
        // same. Each entry is then matched against the original by fieldId, using lookup group 1
        // for this list.
        if(updatedParticipant.buyerUserData!=null && !updatedParticipant.buyerUserData.toString().equals(String.valueOf(participant.buyerUserData))){
            String key;
            UserData originalUserData = null;
            for(UserData userData : updatedParticipant.buyerUserData){
                originalUserData = participant.getUserDataFromField(1, userData.fieldId);
                // A field counts as changed when it has no original, or when its value differs.
                // Null-safe equality is used, so null compared with null is unchanged. Entries
                // without a fieldId are skipped.
                if(userData.fieldId!=null && (originalUserData==null || (originalUserData.value==null ? userData.value!=null : !originalUserData.value.equals(userData.value)))){
                    key = Long.toString(userData.fieldId);
                    // Dropdown and radio fields send their option key rather than the value.
                    // Date-like fields parse the value as epoch milliseconds and send it as a REST
                    // date. All other types go through restValueValidator.
                    if(userData.type.equals("dropdown") || userData.type.equals("radio"))
                        keyValues.put(key, userData.userDataOptionKey);
                    else if(userData.type.equals("date") || userData.type.equals("datetime") || userData.type.equals("birthday"))
                        keyValues.put(key, XingValueConverter.formatDateTimeForRest(context, Long.parseLong(String.valueOf(userData.value))));
                    else
                        keyValues.put(key, XingValueConverter.restValueValidator(userData.value));
                }
            }
        }

        // Same diff as the buyer data above, but for the participant's own user data, looked up
        // with group 0.
        if(updatedParticipant.userData!=null && !updatedParticipant.userData.toString().equals(String.valueOf(participant.userData))){
            String key;
            UserData originalUserData = null;
            for(UserData userData : updatedParticipant.userData){
                originalUserData = participant.getUserDataFromField(0, userData.fieldId);
                if(userData.fieldId!=null && (originalUserData==null || (originalUserData.value==null ? userData.value!=null : !originalUserData.value.equals(userData.value)))) {
                    key = Long.toString(userData.fieldId);
                    if (userData.type.equals("dropdown") || userData.type.equals("radio"))
                        keyValues.put(key, userData.userDataOptionKey);
                    else
                    if(userData.type.equals("date") || userData.type.equals("datetime") || userData.type.equals("birthday"))
                        keyValues.put(key,XingValueConverter.formatDateTimeForRest(context, Long.parseLong(String.valueOf(userData.value))));
                    else
                        keyValues.put(key, XingValueConverter.restValueValidator(userData.value));
                }
            }
        }
        // An empty map means no field changed, so no request is queued.
        if(keyValues.size()==0)
            return false;

        return sendPostToCache(
                ServiceURLs.getUrlEditParticipant(),
                keyValues,
                updatedParticipant._id,
                EEStaticCache.getEventId2ApiKeyMap().get(updatedParticipant.eventId).key
        );
    }

    /**
     * Same diff rule as updateParticipant, applied to the address fields. The URL is keyed by the
     * buyer order id, and both the order id and event id must be non-zero.
     */
    public boolean updateBuyerAddress(Address buyer, Address updatedBuyer, long buyerOrderId, long eventId){
        if(buyer==null || updatedBuyer==null || updatedBuyer._id==null || buyerOrderId==0 || eventId==0)
            return false;
        Map<String, String> keyValues = new HashMap<>();
        String updatedSalutation = XingValueConverter.formatSalutationForRest(updatedBuyer.salutation);
        String originalSalutation = XingValueConverter.formatSalutationForRest(buyer.salutation);
        if(updatedBuyer.firstName!=null && !updatedBuyer.firstName.equals(buyer.firstName))
            keyValues.put("firstName", updatedBuyer.firstName);
        if(updatedBuyer.lastName!=null && !updatedBuyer.lastName.equals(buyer.lastName))
            keyValues.put("lastName", updatedBuyer.lastName);
        if(updatedBuyer.company!=null && !updatedBuyer.company.equals(buyer.company))
            keyValues.put("company", updatedBuyer.company);
        if(!updatedSalutation.equals(originalSalutation))
            keyValues.put("salutation", updatedSalutation);
        if(updatedBuyer.title!=null && !updatedBuyer.title.equals(buyer.title))
            keyValues.put("title", updatedBuyer.title);
        if(updatedBuyer.email!=null && !updatedBuyer.email.equals(buyer.email))
            keyValues.put("email", updatedBuyer.email);
        if(updatedBuyer.telephone!=null && !updatedBuyer.telephone.equals(buyer.telephone))
            keyValues.put("telephone", updatedBuyer.telephone);
        if(updatedBuyer.street!=null && !updatedBuyer.street.equals(buyer.street))
            keyValues.put("street", updatedBuyer.street);
        if(updatedBuyer.street2!=null && !updatedBuyer.street2.equals(buyer.street2))
            keyValues.put("street2", updatedBuyer.street2);
        if(updatedBuyer.zipCode!=null && !updatedBuyer.zipCode.equals(buyer.zipCode))
            keyValues.put("zipCode", updatedBuyer.zipCode);
        if(updatedBuyer.city!=null && !updatedBuyer.city.equals(buyer.city))
            keyValues.put("city", updatedBuyer.city);
        if(updatedBuyer.state!=null && !updatedBuyer.state.equals(buyer.state))
            keyValues.put("state", updatedBuyer.state);
        if(updatedBuyer.country!=null && !updatedBuyer.country.equals(buyer.country))
            keyValues.put("country", updatedBuyer.country);
        if(updatedBuyer.vatId!=null && !updatedBuyer.vatId.equals(buyer.vatId))
            keyValues.put("vatId", updatedBuyer.vatId);
        if(updatedBuyer.referenceNo!=null && !updatedBuyer.referenceNo.equals(buyer.referenceNo))
            keyValues.put("referenceNo", updatedBuyer.referenceNo);

        if(keyValues.size()==0)
            return false;

        return sendPostToCache(
                ServiceURLs.getUrlEditBuyerAddress(),
                keyValues,
                buyerOrderId,
                EEStaticCache.getEventId2ApiKeyMap().get(eventId).key
        );
    }



    /**
     * Returns true once the request is stored locally. The network send happens later, not here.
     * The varargs fill the URL template's variables in order. Any exception during building or
     * storing is logged and reported as false.
     */
    private boolean sendPostToCache(String url, Map<String, String> keyValues, Object... pathParams){
        if(context==null || url==null)
            return false;
        try{
            CachedPost cachedPost = new CachedPost();
            addValuesToCachedPost(url, keyValues, cachedPost, pathParams);
            CupboardSQLiteHelper db = CupboardSQLiteHelper.getInstance(context);
            SQLiteDatabase sqLiteDatabase = db.getWritableDatabase();
            // The put runs inside a transaction, so the row is committed only after
            // setTransactionSuccessful.
            sqLiteDatabase.beginTransaction();
            CupboardFactory
                    .cupboard()
                    .withDatabase(sqLiteDatabase)
                    .put(cachedPost);
            sqLiteDatabase.setTransactionSuccessful();
            sqLiteDatabase.endTransaction();
            return true;
        }
        catch(Exception exc){
            Log.e("SyncService", ""+exc);
        }
        return false;
    }

    /**
     * With a template containing two variables and pathParams (42, "abc"), the first variable
     * becomes 42 and the second becomes "abc". The result is ASCII-encoded. Keys and values are
     * stored as two separate strings built from the same map, each joined with ";!;".
     */
    private void addValuesToCachedPost(String url, Map<String, String> keyValues, CachedPost cachedPost, final Object[] pathParams){
        UriTemplate uriTemplate = new UriTemplate(url);
        cachedPost.url = uriTemplate.expand(pathParams).toASCIIString();
        cachedPost.keys = ListAndMapUtils.transformStringMapToKeysString(keyValues, ";!;");
        cachedPost.vals = ListAndMapUtils.transformStringMapToValuesString(keyValues, ";!;");
    }
}
