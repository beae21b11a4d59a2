/*
 * Loads the current session from SessionManager on a background thread. It forces a new load every
 * time the loader starts and cancels the load on stop, and the result is exactly what
 * SessionManager returns.
 */
package com.renbezo.easyentry.common.loaders;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.renbezo.easyentry.common.database.CupboardSQLiteHelper;
import com.renbezo.easyentry.common.models.CurrentSession;
import com.renbezo.easyentry.common.queries.SessionManager;

public class CurrentSessionDatabaseObjectLoader extends AsyncTaskLoader<CurrentSession> {

    SQLiteOpenHelper dbh;


    public CurrentSessionDatabaseObjectLoader(Context context) {
        super(context);
        // Flags the content as changed before the first start.
        onContentChanged();
    }

    /**
     * Handles a request to start the Loader.
     */
    @Override
    protected void onStartLoading() {
        // The started flag is already set when this runs, so each start triggers a reload.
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
    public CurrentSession loadInBackground() {
        if (dbh == null) {
            dbh = CupboardSQLiteHelper.getInstance(getContext());
        }
        CurrentSession currentSession = SessionManager.getInstance(getContext()).getCurrentSession();
        Log.v("CurrentSessionLoader", "Loaded "+currentSession);
        return currentSession;
    }

}
