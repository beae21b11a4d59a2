/*
 * Signs a user in with a name and password against the server and keeps the result in the locally
 * stored CurrentSession. It first sends cached offline posts to the server, then reloads the
 * session saved for this user. If EEUtils finds the credentials unchanged, that session is saved
 * again without any request. Otherwise the local database is wiped and three requests run in a
 * fixed order: an API key, then the user id looked up by name, then a permission check with the
 * password. Failures reach the caller as Spring HTTP exceptions whose status separates connection,
 * lookup and password problems.
 */
package com.renbezo.easyentry.appmodules.login.tasks;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.android.volley.VolleyError;
import com.renbezo.easyentry.appmodules.main.services.SyncRunnable;
import com.renbezo.easyentry.common.database.CupboardSQLiteHelper;
import com.renbezo.easyentry.common.errors.ErrorCode;
import com.renbezo.easyentry.common.models.CachedPost;
import com.renbezo.easyentry.common.models.CurrentSession;
import com.renbezo.easyentry.common.models.responses.FindUserResponse;
import com.renbezo.easyentry.common.models.responses.SuccessOrErrorResponse;
import com.renbezo.easyentry.common.network.NetworkUtils;
import com.renbezo.easyentry.common.network.RequestUtil;
import com.renbezo.easyentry.common.network.StringPair;
import com.renbezo.easyentry.common.network.URL;
import com.renbezo.easyentry.common.queries.SessionManager;
import com.renbezo.easyentry.common.utils.EEUtils;

import java.nio.charset.Charset;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import nl.qbusict.cupboard.CupboardFactory;

import org.springframework.http.HttpStatus;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.HttpServerErrorException;

public class ClassicLoginTask extends BaseLoginTask {

    public static final int ID = 4;

    private String username;
    private String password;

    public ClassicLoginTask(String username, String password) {
        super();
        this.username = username;
        this.password = password;
    }

    /**
     * Posts data that has been stored to the local db while this device had no internet connection.
     * After this, the db entries are deleted.
     */
    private static void postOldData(SQLiteDatabase db, Context context) {
        // Each pass runs a SyncRunnable synchronously on this thread and then checks the cache
        // again, so the method returns only once no CachedPost row is left.
        while (areEntriesInPostCache(db)) {
            SyncRunnable syncRunnable = new SyncRunnable(context, true);
            syncRunnable.run();
        }
    }

    private static boolean areEntriesInPostCache(SQLiteDatabase db) {
        // Fetches just the first CachedPost row; a non-null result means at least one post still
        // waits to be sent.
        return CupboardFactory.cupboard().withDatabase(db).query(CachedPost.class).get() != null;
    }

    /**
     * Deletes all the entries in the DB.
     */
    public static void deleteAllDBEntries(SQLiteDatabase db) {
        for (Class<?> registeredEntity : CupboardFactory.cupboard().getRegisteredEntities()) {
            if (!CurrentSession.class.isInstance(registeredEntity)) {

                CupboardFactory.cupboard().withDatabase(db).delete(registeredEntity, "", (String[]) null);
            }
        }
    }

    @Override
    public void login() {
        login(username, password);
    }

    private void login(String user, String password) {
        SQLiteDatabase db = CupboardSQLiteHelper.getInstance(appContext).getWritableDatabase();
        // Offline posts are sent before any wipe, so data cached under the previous user is not
        // lost by deleteAllDBEntries.
        postOldData(db, appContext);
        CurrentSession currentSession = SessionManager.getInstance(appContext).reloadCurrentSessionFromDB(user);

        // When EEUtils judges the name and password to match the reloaded session, no request is
        // made and the stored session is simply saved again below.
        if (!EEUtils.isUserSameLikeLastTime(currentSession, user, password)) {
            //current user or password is invalid, delete everything and load new data
            deleteAllDBEntries(db);

            // The wipe comes before the requests, so a failed login leaves the database empty, and
            // the thrown exception skips the save below.
            currentSession = new CurrentSession();

            try {
                loginUser(user, password, currentSession);
            } catch (InterruptedException | TimeoutException e) {
                // An interrupted or timed-out wait is reported as 400 with a fixed message.
                throw new HttpClientErrorException(HttpStatus.BAD_REQUEST, "error in the connection");
            } catch (ExecutionException e) {
                // Network failures arrive wrapped in ExecutionException. A VolleyError cause
                // yields 500 with the server's response body attached, so the caller can read the
                // server's own error.
                if (e.getCause() instanceof VolleyError) {
                    VolleyError er = (VolleyError) e.getCause();
                    // errors without a server response (e.g. no connection) carry no body
                    byte[] body = er.networkResponse != null ? er.networkResponse.data : null;
                    throw new HttpClientErrorException(HttpStatus.INTERNAL_SERVER_ERROR, er.getMessage(), body, Charset.defaultCharset());
                }
                // Any other cause yields 500 with the wrapper's message; String.valueOf turns a
                // null message into the text "null".
                throw new HttpClientErrorException(HttpStatus.INTERNAL_SERVER_ERROR, String.valueOf(e.getMessage()));
            }
        }

        // Reached on both paths: either the reloaded session or the newly filled one is stored.
        SessionManager.getInstance(appContext).saveCurrentSessionToDB(currentSession);

    }

    private void loginUser(String user, String password, CurrentSession currentSession) throws InterruptedException, ExecutionException, TimeoutException {
        // The order is required: the API key stored first goes into both later URLs, and the
        // userId set by validateUser is part of the permission URL.
        postForApiKeyAndSaveToCurrentSession(currentSession);
        validateUser(user, currentSession);
        requestPermission(password, currentSession);
    }

    private void validateUser(String user, CurrentSession currentSession) throws InterruptedException, TimeoutException {
        FindUserResponse findUserResponse;
        try {
            // A failed lookup request is reported as 404 naming the user; an interruption or
            // timeout passes through to login unchanged.
            findUserResponse = RequestUtil.Companion.createRequest(getApplicationContext(), URL.Companion.validateUserName(user, currentSession.apiKeyKey), FindUserResponse.class);
        } catch (ExecutionException e) {
            throw new HttpClientErrorException(HttpStatus.NOT_FOUND, "user " + user + " not found");
        }
        // A missing body, success flag or id list counts as an invalid server reply (500); a false
        // success flag is reported as 400.
        if (findUserResponse == null || findUserResponse.success == null || findUserResponse.ids == null) {
            throw new HttpServerErrorException(HttpStatus.INTERNAL_SERVER_ERROR, "response was not valid");
        }
        if (!findUserResponse.success) {
            throw new HttpClientErrorException(HttpStatus.BAD_REQUEST, "success was false");
        }

        // Only the first id returned for the name is kept.
        currentSession.userId = findUserResponse.ids.get(0);
        currentSession.user = user;

    }

    private void requestPermission(String password, CurrentSession currentSession) throws InterruptedException, ExecutionException, TimeoutException {
        // The password is sent in the request body, not in the URL.
        SuccessOrErrorResponse successOrErrorResponse = RequestUtil.Companion.createRequest(getApplicationContext(), URL.Companion.requestUserPermissions(currentSession.userId, currentSession.apiKeyKey), SuccessOrErrorResponse.class, NetworkUtils.getRequestBody(new StringPair("password", password)));
        if (successOrErrorResponse == null || successOrErrorResponse.success == null) {
            throw new HttpServerErrorException(HttpStatus.INTERNAL_SERVER_ERROR, "response was not valid");
        }
        if (!successOrErrorResponse.success) {
            // An INVALID_PASSWORD code among the errors becomes 401 carrying that code, so a wrong
            // password is told apart from other refusals, which become 400.
            if (successOrErrorResponse.errors.contains(ErrorCode.INVALID_PASSWORD.toString())) {
                throw new HttpClientErrorException(HttpStatus.UNAUTHORIZED, ErrorCode.INVALID_PASSWORD.toString());
            } else {
                throw new HttpClientErrorException(HttpStatus.BAD_REQUEST, "success was false");
            }
        }
        // Only a hash of the password is stored, and only after the server accepted it.
        currentSession.passwordHash = EEUtils.hash(password);
    }

    @Override
    public int getTaskId() {
        return ID;
    }

}
