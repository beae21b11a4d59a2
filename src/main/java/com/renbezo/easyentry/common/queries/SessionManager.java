/*
 * Keeps one cached CurrentSession, read from the row with _id 0, behind a shared SessionManager
 * bound to the current database helper. getCurrentSession loads the row lazily.
 * saveCurrentSessionToDB replaces the cache and puts the session. updateCurrentSession drops the
 * cache so the next read comes from the database. Loading can switch DemoMode on.
 */
package com.renbezo.easyentry.common.queries;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.renbezo.easyentry.common.database.CupboardSQLiteHelper;
import com.renbezo.easyentry.common.database.DemoMode;
import com.renbezo.easyentry.common.models.CurrentSession;

import nl.qbusict.cupboard.CupboardFactory;

/**
 * Session Manager
 */
public class SessionManager extends DataManager {

    private static SessionManager instance = null;
    private volatile CurrentSession currentSession;

    /**
     * Created on the first call, and again once the shared database helper was cleared (login
     * clears it), so all writes go through the one connection in use.
     */
    public static SessionManager getInstance(Context context) {

        if (instance == null || instance.cupboardSQLiteHelper != CupboardSQLiteHelper.getInstance(context)) {
            instance = new SessionManager(context);
        }

        return instance;
    }

    public CurrentSession getCurrentSession() {
        // If no row exists, the cache stays null and every call queries the database again.
        if (currentSession == null) {
            currentSession = reloadCurrentSessionFromDB();
        }
        return currentSession;
    }

    public CurrentSession reloadCurrentSessionFromDB(String email) {
        currentSession = CupboardFactory.cupboard().withDatabase(cupboardSQLiteHelper.getReadableDatabase()).get(CurrentSession.class, 0L);
        // without an email the demo account is assumed
        String checkedEmail = email == null ? "demo@demo.example" : email;
        // Demo mode is set only when userId is "demo" and the email is either absent or the demo
        // address. This method never resets it to false.
        if (currentSession != null && !TextUtils.isEmpty(currentSession.userId) && currentSession.userId.equals("demo") && "demo@demo.example".equals(checkedEmail)) {
            DemoMode.demoMode = true;
        }

        return currentSession;
    }

    public CurrentSession reloadCurrentSessionFromDB() {
        return reloadCurrentSessionFromDB(null);
    }

    public void saveCurrentSessionToDB(CurrentSession session) {
        currentSession = session;
        CupboardFactory.cupboard().withDatabase(cupboardSQLiteHelper.getWritableDatabase()).put(session);
    }

    public void updateCurrentSession(ContentValues cv) {
        // The cache is cleared first, so the next getCurrentSession reads the updated row instead
        // of the stale object.
        currentSession = null;
        CupboardFactory.cupboard().withDatabase(cupboardSQLiteHelper.getWritableDatabase()).update(CurrentSession.class, cv);
    }


    public SessionManager(Context context) {
        super(context);
    }
}
