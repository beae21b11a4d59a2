/*
 * Signs a device in with a scanned code and keeps the result in the CurrentSession row with id 0.
 * It first sends cached offline posts, then compares the code with the one stored in that session.
 * A match reuses the session as is. Otherwise an API key is requested, the code is sent to the
 * server for the user's name and id, and the local data is deleted only after that succeeds. Both
 * paths end by saving the session, and failures surface as Spring HTTP exceptions.
 */
package com.renbezo.easyentry.appmodules.login.tasks;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.renbezo.easyentry.appmodules.login.response.ScanLoginResponse;
import com.renbezo.easyentry.appmodules.main.services.SyncRunnable;
import com.renbezo.easyentry.common.database.CupboardSQLiteHelper;
import com.renbezo.easyentry.common.database.EEDatabaseUtils;
import com.renbezo.easyentry.common.models.CachedPost;
import com.renbezo.easyentry.common.models.CurrentSession;
import com.renbezo.easyentry.common.network.NetworkUtils;
import com.renbezo.easyentry.common.network.RequestUtil;
import com.renbezo.easyentry.common.network.ServerHost;
import com.renbezo.easyentry.common.network.StringPair;
import com.renbezo.easyentry.common.queries.SessionManager;

import java.nio.charset.Charset;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import nl.qbusict.cupboard.CupboardFactory;

import org.springframework.http.HttpStatus;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.HttpServerErrorException;

import timber.log.Timber;

public class ScanLoginTask extends BaseLoginTask {

    public static final int ID = 5;

    private String code;

    public ScanLoginTask(String code) {
        super();
        this.code = code;
    }

    /**
     * Posts data that has been stored to the local db while this device had no internet connection.
     * After this, the db entries are deleted.
     */
    public static void postOldData(SQLiteDatabase db, Context context) {
        // Runs SyncRunnable synchronously, pass after pass, until no CachedPost row remains;
        // unlike the copy in ClassicLoginTask, this one is public.
        while (areEntriesInPostCache(db)) {
            SyncRunnable syncRunnable = new SyncRunnable(context, true);
            syncRunnable.run();
        }
    }

    private static boolean areEntriesInPostCache(SQLiteDatabase db) {
        // A non-null first row means posts are still waiting to be sent.
        return CupboardFactory.cupboard().withDatabase(db).query(CachedPost.class).get() != null;
    }

    @Override
    public void login() {
        login(code);

    }

    private void login(String code) {
        SQLiteDatabase db = CupboardSQLiteHelper.getInstance(appContext).getWritableDatabase();
        postOldData(db, appContext);
        // Reads the session directly by id 0, without SessionManager; an empty CurrentSession is
        // used when none is stored.
        CurrentSession currentSession = CupboardFactory.cupboard().withDatabase(db).get(CurrentSession.class, 0L);
        if (currentSession == null) {
            currentSession = new CurrentSession();
        }
        // TextUtils.equals is null-safe and treats two nulls as equal, so a null code matches a
        // session that has no stored code.
        if (TextUtils.equals(currentSession.userCode, code)) {
            Timber.i("The code is already known to the system and will be used.");
        } else {
            Timber.i("The code is NOT known to the system and a new api key will be created.");

            // The session used for the comparison is discarded, so no field of the old user
            // carries over.
            currentSession = new CurrentSession();

            try {
                loginWithCodeAndSaveToCurretnSession(code, currentSession);
            } catch (InterruptedException | TimeoutException e) {
                // An interrupted or timed-out wait becomes 400.
                throw new HttpClientErrorException(HttpStatus.BAD_REQUEST, "error in the connection");
            } catch (ExecutionException e) {
                // The server's answer (e.g. an invalid code) is passed on, as the classic login does.
                VolleyError er = e.getCause() instanceof VolleyError ? (VolleyError) e.getCause() : null;
                // A VolleyError cause with a server response contributes its body; otherwise the
                // exception carries no body. The status is 400 in both cases.
                byte[] body = er != null && er.networkResponse != null ? er.networkResponse.data : null;
                throw new HttpClientErrorException(HttpStatus.BAD_REQUEST, "error in the connection", body, Charset.defaultCharset());
            }

            // Old data is deleted only after the server accepted the code, so a failed scan keeps
            // the previous data; the new session is written after the wipe.
            EEDatabaseUtils.deleteAll(db);

        }
        SessionManager.getInstance(appContext).saveCurrentSessionToDB(currentSession);

    }

    private void loginWithCodeAndSaveToCurretnSession(String code, CurrentSession currentSession) throws InterruptedException, ExecutionException, TimeoutException {
        // The API key must come first, because the user request below puts it in its URL.
        postForApiKeyAndSaveToCurrentSession(currentSession);
        postForUserAndSaveToCurrentSession(code, currentSession);
    }

    private void postForUserAndSaveToCurrentSession(String code, CurrentSession currentSession) throws InterruptedException, ExecutionException, TimeoutException {
        // The scanned code is sent in the body under the field name password.
        ScanLoginResponse scanLoginResponse = RequestUtil.Companion.createRequest(getApplicationContext(), ServerHost.resolve("https://www.host.example") + "/api/user/requestEasyEntryPermission?version=1&apikey=" + currentSession.apiKeyKey, ScanLoginResponse.class, NetworkUtils.getRequestBody(new StringPair("password", code)));
        // No reply or no success flag means an invalid reply (500); a false flag means the code
        // was refused (400).
        if (scanLoginResponse == null || scanLoginResponse.success == null) {
            throw new HttpServerErrorException(HttpStatus.INTERNAL_SERVER_ERROR, "response was not valid");
        }
        if (!scanLoginResponse.success) {
            throw new HttpClientErrorException(HttpStatus.BAD_REQUEST, "success was false");
        }

        // The code is stored so that the next scan of the same code skips the server.
        currentSession.userCode = code;
        currentSession.userId = scanLoginResponse.userId;
        currentSession.user = scanLoginResponse.userName;

    }

    @Override
    public int getTaskId() {
        return ID;
    }

}
