/*
 * Splash screen that runs two background tasks at once, one loading the stored session and one
 * enforcing a 750 ms minimum wait, and routes only after both report back. Each task's
 * onPostExecute sets its own flag and then calls taskFinishedCallback on the main thread. Only the
 * call that finds both flags set chooses the next screen: login when there is no live session or
 * the user is a fixed string, the event chooser when the stored last running task is 3, otherwise
 * main. Every target gets an isTooOld extra, and main also gets a kiosk start mode when kiosk mode
 * is on.
 */
package com.renbezo.easyentry.appmodules.start.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.renbezo.easyentry.R;
import com.renbezo.easyentry.appmodules.login.LoginActivity;
import com.renbezo.easyentry.appmodules.main.activities.MainActivity;
import com.renbezo.easyentry.appmodules.purchase.data.KioskSettings;
import com.renbezo.easyentry.common.models.CurrentSession;
import com.renbezo.easyentry.common.queries.SessionManager;
import com.renbezo.easyentry.common.worker.WorkerServiceUtils;

public class SplashScreenActivity extends Activity {

  private volatile boolean dbTaskFinished = false;
  private volatile boolean waitTaskFinished = false;
  private CurrentSession myCurrentSession;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_splashscreen);

    dbTaskFinished = false;
    waitTaskFinished = false;
    // THREAD_POOL_EXECUTOR lets both tasks run in parallel, since plain execute() would queue them
    // serially, so the wait overlaps the database load.
    new DbTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    new WaitTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    showProgressbar();
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  private void showProgressbar() {
    // The spinner appears only 300 ms after onCreate, posted on the view's queue.
    findViewById(R.id.progressBar).postDelayed(new Runnable() {
      @Override
      public void run() {
        findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
      }
    }, 300);
  }

  // continues only once both the session lookup and the minimum splash delay are done
  private synchronized void taskFinishedCallback() {
    // Runs on every call, including the first one, which returns without navigating.
    overridePendingTransition(0, 0);
    getWindow().setWindowAnimations(0);
    // Whichever task finishes first leaves the other flag false, so only the second call routes.
    if (dbTaskFinished && waitTaskFinished) {
      int lastRunningTask = WorkerServiceUtils.loadLastRunningTask(this);
      // A null session covers no stored row, a loggedOut of true and an unknown loggedOut, because
      // DbTask maps all three to null.
      if (myCurrentSession == null || "demo@sample.example".equals(myCurrentSession.user)) {
        startLoginActivity();
      } else if(lastRunningTask==3) {
        startChooseEventsActivity();
      } else {
        startMainActivity();
      }
      // Finishing removes the splash screen, so back does not return to it.
      finish();
      overridePendingTransition(0, 0);
    }
  }

  private void startLoginActivity() {
    startActivity(LoginActivity.class, Intent.FLAG_ACTIVITY_NO_ANIMATION);
  }

  private void startChooseEventsActivity() {
    startActivity(ChooseEventsActivity.class, Intent.FLAG_ACTIVITY_CLEAR_TASK, Intent.FLAG_ACTIVITY_NEW_TASK, Intent.FLAG_ACTIVITY_NO_ANIMATION);
  }

  private void startMainActivity() {
    startActivity(MainActivity.class, Intent.FLAG_ACTIVITY_CLEAR_TASK, Intent.FLAG_ACTIVITY_NEW_TASK, Intent.FLAG_ACTIVITY_NO_ANIMATION);
  }

  public void startDemoMode() {
    startActivity(DemoModeActivity.class);
  }

  /**
   * Every flag is OR-ed into the intent, so the MainActivity call combines clear-task, new-task
   * and no-animation.
   */
  private void startActivity(Class<? extends Activity> activityClass, Integer... flags) {
    Intent intent = new Intent(this, activityClass);

    if (activityClass == MainActivity.class) {
      KioskSettings settings = KioskSettings.getInstance(this);
      if (settings.isKioskModeActivated()) {
        intent.putExtra("START_MODE", "KIOSK_MODE");
      }
    }

    // True below API 23 (M), where the launched screen can tell it runs on an older platform.
    boolean isTooOld = Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
    intent.putExtra("isTooOld", isTooOld);
    for (Integer flag : flags) {
      intent.addFlags(flag);
    }
    startActivity(intent);
  }

  //region Tasks

  private class WaitTask extends AsyncTask<Void, Void, Boolean> {
    @Override
    protected Boolean doInBackground(Void... params) {
      try {
        // Fixes the minimum splash time at 750 ms whatever the database load takes.
        Thread.sleep(750);
      } catch (InterruptedException e) {
        // An interruption is only logged, and onPostExecute still runs and sets the flag.
        e.printStackTrace();
      }
      // The result is unused, since onPostExecute only marks the wait as done.
      return null;
    }

    @Override
    protected void onPostExecute(Boolean userLogged) {
      waitTaskFinished = true;
      taskFinishedCallback();
    }
  }

  private class DbTask extends AsyncTask<Void, Void, CurrentSession> {
    @Override
    protected CurrentSession doInBackground(Void... params) {
      CurrentSession session = SessionManager.getInstance(SplashScreenActivity.this).reloadCurrentSessionFromDB(null);
      // A missing loggedOut value counts the same as logged out.
      if (session == null || session.loggedOut == null || session.loggedOut) {
        session = null;
      }
      return session;
    }

    @Override
    protected void onPostExecute(CurrentSession currentSession) {
      // onPostExecute runs on the main thread, so the session is stored before the callback reads
      // it.
      myCurrentSession = currentSession;
      dbTaskFinished = true;
      taskFinishedCallback();
    }
  }
  //endregion
}
