/*
 * Starts demo mode. Pressing start resets the local database on a serial background AsyncTask:
 * existing data is first handed to ScanLoginTask.postOldData, all rows are deleted, the DemoMode
 * flag is set, and the SQL statements of the demodata raw resource run in one transaction. On
 * success the task refreshes the static maps and opens ChooseEventsActivity. On failure it shows
 * an error toast and shows the start button again.
 */
package com.renbezo.easyentry.appmodules.start.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.renbezo.easyentry.R;
import com.renbezo.easyentry.appmodules.login.tasks.ScanLoginTask;
import com.renbezo.easyentry.common.database.CupboardSQLiteHelper;
import com.renbezo.easyentry.common.database.DemoMode;
import com.renbezo.easyentry.common.database.EEDatabaseUtils;
import com.renbezo.easyentry.common.models.CurrentSession;
import com.renbezo.easyentry.common.queries.SessionManager;
import com.renbezo.easyentry.common.utils.EEUtils;

import java.io.InputStream;
import java.util.Scanner;

public class DemoModeActivity extends AppCompatActivity {

    private static String TAG = DemoModeActivity.class.getSimpleName();

    @BindView(R.id.startdemo)
    protected Button startDemo;

    @BindView(R.id.progressBar)
    protected ProgressBar progressBar;


    // ToDo move into extra class as helper function
    // Executes the ';'-separated SQL statements of a raw resource, returns the number of executed statements
    public static int insertFromFile(Context context, int resourceID, SQLiteDatabase db) throws
            SQLiteException {
        final InputStream stream = context.getResources().openRawResource(resourceID);
        // Splits the resource at each ';'. For example, "A;\nB;\n" yields "A", "B" and a trailing
        // blank piece. The blank piece is skipped, so two statements run and 2 is returned.
        // Newlines become spaces, and the ';' lost by splitting is appended again before
        // execution.
        Scanner s = new Scanner(stream).useDelimiter(";");
        int numberOfRows = 0;
        while (s.hasNext()) {
            String text = s.next().replaceAll("\\n"," ").trim();
            if(!TextUtils.isEmpty(text)){
                db.execSQL(text.concat(";"));
                numberOfRows++;
            }
        }
        s.close();
        return numberOfRows;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demo_mode);
        ButterKnife.bind(this);

        // Smartphone builds lock this screen to portrait.
        if (getResources().getBoolean(R.bool.smartphone_version)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The start button is shown again on every resume, since the task hides it while running.
        startDemo.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.startdemo)
    @Optional
    public void startDemo(final View v) {
        CreateDemoDataTask createDemoDataTask = new CreateDemoDataTask();
        // The serial executor runs repeated start presses one after another, never concurrently.
        createDemoDataTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    @OnClick(R.id.logout)
    @Optional
    public void logout(final View v) {
        onBackPressed();
    }

    public static boolean resetDemoDatabase(final Context context) {

        SQLiteDatabase db = CupboardSQLiteHelper.getInstance(context).getWritableDatabase();
        // Old data is passed on before deleteAll wipes every table.
        ScanLoginTask.postOldData(db, context.getApplicationContext());
        EEDatabaseUtils.deleteAll(db);

        // The flag is set before the import, so it remains set even when the import fails.
        DemoMode.demoMode = true;

        boolean done = true;
        // If any statement throws, setTransactionSuccessful is never reached and endTransaction
        // rolls back the whole import.
        db.beginTransaction();
        try {
            insertFromFile(context, R.raw.demodata, db);
            db.setTransactionSuccessful();
        } catch (SQLiteException sqlex) {
            done = false;
            sqlex.printStackTrace();
            // The cause's message is preferred when there is one.
            final Throwable cause = sqlex.getCause() != null ? sqlex.getCause() : sqlex;
            // The caller's task runs this off the main thread, where no Toast can be made.
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, cause.getLocalizedMessage(), Toast.LENGTH_LONG).show());
        } finally {
            db.endTransaction();
        }
        return done;
    }

    private class CreateDemoDataTask extends AsyncTask<Void, Void, Boolean> {
        /**
         * Holds the session reloaded after the reset.
         */
        CurrentSession myCS;

        @Override
        protected void onPreExecute() {
            startDemo.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Boolean doInBackground(final Void... param) {
            // Runs on the background thread.
            boolean done = DemoModeActivity.resetDemoDatabase(DemoModeActivity.this);

            // The session is reloaded from the database after the reset, whether or not the import
            // succeeded.
            final CurrentSession currentSession = SessionManager.getInstance(DemoModeActivity.this).reloadCurrentSessionFromDB();
            myCS = currentSession;
            return done;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            progressBar.setVisibility(View.GONE);
            // The failure path brings the start button back so the user can try again.
            if (result) {
                EEUtils.updateStaticMapsAsync(DemoModeActivity.this, true);
                startActivity(new Intent(DemoModeActivity.this,ChooseEventsActivity.class));
            } else {
                Toast.makeText(DemoModeActivity.this, getResources().getString(R.string.demo_error_db), Toast
                        .LENGTH_LONG).show();
                startDemo.setVisibility(View.VISIBLE);
            }
        }
    }

}
