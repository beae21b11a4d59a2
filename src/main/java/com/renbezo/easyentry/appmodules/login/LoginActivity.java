/*
 * Login screen. It shows a login-choice fragment and sends credential or QR-code logins to the
 * worker service as ClassicLoginTask or ScanLoginTask. The worker callbacks arrive with task id 4
 * for classic login or 5 for scan login. The activity uses that id to pick the fragment tag
 * through which LoginHelper toggles progress bars, shows errors or restarts the scan preview. On
 * success it saves the login status and opens event selection. The service is bound and the
 * listener set in onResume, and the service is unbound in onPause.
 */
package com.renbezo.easyentry.appmodules.login;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.renbezo.easyentry.R;
import com.renbezo.easyentry.appmodules.login.fragments.ChooseLoginFragment;
import com.renbezo.easyentry.appmodules.login.tasks.ClassicLoginTask;
import com.renbezo.easyentry.appmodules.login.tasks.ScanLoginTask;
import com.renbezo.easyentry.appmodules.start.activities.ChooseEventsActivity;
import com.renbezo.easyentry.appmodules.start.activities.DemoModeActivity;
import com.renbezo.easyentry.common.database.CupboardSQLiteHelper;
import com.renbezo.easyentry.common.database.DemoMode;
import com.renbezo.easyentry.common.errors.ErrorManager;
import com.renbezo.easyentry.common.helper.OrientationHelper;
import com.renbezo.easyentry.common.queries.SettingsManager;
import com.renbezo.easyentry.common.worker.WorkerServiceManager;
import com.renbezo.easyentry.common.worker.WorkerTask;

public class LoginActivity extends AppCompatActivity implements OnLoginListener, WorkerServiceManager.OnWorkerManagerListener{

    /**
     * LoginHelper finds fragments by these tags, so the classic and scan fragments must be added
     * under them for progress and errors to reach them.
     */
    public static final String FRAGMENT_TAG_LOGIN_CLASSIC = "login_classic";
    public static final String FRAGMENT_TAG_LOGIN_SCAN = "login_scan";

    private WorkerServiceManager workerServiceManager;

    /**
     * Both views are optional bindings, so each is null when the inflated layout lacks it.
     */
    @BindView(R.id.container)
    @Nullable
    protected FrameLayout container;
    @BindView(R.id.toolbar)
    @Nullable
    protected Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Orientation is set before super.onCreate.
        OrientationHelper.setOrientation(this, R.bool.isTablet);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);

        // reset demo mode
        DemoMode.demoMode = false;
        // The database helper is cleared when the screen opens, together with the demo-mode flag.
        CupboardSQLiteHelper.clear();

        if (toolbar != null)
            setSupportActionBar(toolbar);

        // The choice fragment is placed only when the layout has a container.
        if (container != null) {
            getFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container, new ChooseLoginFragment())
                    .commit();
        }
        // The dialog appears only when the extra is present and true; the default of true never
        // applies because hasExtra is checked first.
        if (getIntent().hasExtra("isTooOld") && getIntent().getBooleanExtra("isTooOld", true)) {
            AlertDialog d = new AlertDialog.Builder(this)
                    .setTitle(R.string.device_os_too_old_title)
                    .setMessage(R.string.device_os_too_old_message)
                    .setCancelable(false)
                    .setPositiveButton(R.string.button_ok, null)
                    .create();
            d.show();
        }

        // Fetched once here and used later in onResume, onPause and the login callbacks.
        workerServiceManager = WorkerServiceManager.getInstance();
    }

    @Override
    protected void onResume() {
        super.onResume();

        workerServiceManager.doBindService(this);
        workerServiceManager.setOnWorkerManagerListener(this);
    }

    /**
     * Because this binding is optional, the click handler is simply not attached when the layout
     * has no demo button.
     */
    @Optional
    @OnClick(R.id.start_demo_mode)
    public void startDemoMode(View view) {
        startActivity(new Intent(this, DemoModeActivity.class));
    }

    @Override
    public void onTaskStarted(int taskId) {
        // Task ids not listed here are ignored.
        switch (taskId) {
            case 4: // classic login task
                LoginHelper.showProgressBarOnFragmentByTag(this, FRAGMENT_TAG_LOGIN_CLASSIC);
                break;
            case 5: // scan login task
                LoginHelper.showProgressBarOnFragmentByTag(this, FRAGMENT_TAG_LOGIN_SCAN);
                break;
        }
    }

    @Override
    public void onProgressUpdate(int taskId, int progress, int max) {

    }

    @Override
    public void onTaskFinished(int taskId) {
        switch (taskId) {
            case 4: // classic login task
                LoginHelper.hideProgressBarOnFragmentByTag(this, FRAGMENT_TAG_LOGIN_CLASSIC);

                // The login status is saved before event selection opens.
                SettingsManager.getInstance(this).setLoginStatus(true);
                startChooseEventsActivity();
                break;
            case 5: // scan login task
                LoginHelper.hideProgressBarOnFragmentByTag(this, FRAGMENT_TAG_LOGIN_SCAN);

                SettingsManager.getInstance(this).setLoginStatus(true);
                startChooseEventsActivity();
                break;
        }
    }

    @Override
    public void onTaskStatus(WorkerTask.Status status) {

    }

    private void startChooseEventsActivity() {
        // Pops one fragment back-stack entry before the next activity starts.
        getFragmentManager().popBackStack();
        startActivity(new Intent(this, ChooseEventsActivity.class));
    }

	@Override
	public void onTaskError(int taskId, Exception e) {
        // The exception is wrapped once and the same ErrorManager goes to whichever fragment
        // matches.
        final ErrorManager errorManager = ErrorManager.from(e);
        switch (taskId) {
            case 4: // classic login task
                // Exceptions from LoginHelper, such as a ClassCastException when a fragment lacks
                // a delegate interface, are printed and swallowed so the callback does not crash.
                try {
                    LoginHelper.hideProgressBarOnFragmentByTag(this, FRAGMENT_TAG_LOGIN_CLASSIC);
                    LoginHelper.setErrorToFragmentByTag(this, errorManager, FRAGMENT_TAG_LOGIN_CLASSIC);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case 5: // scan login task
                try {
                    LoginHelper.hideProgressBarOnFragmentByTag(this, FRAGMENT_TAG_LOGIN_SCAN);
                    // For scan login the order is: hide progress, restart the camera preview, then
                    // show the error.
                    LoginHelper.restartScanPreview(this, FRAGMENT_TAG_LOGIN_SCAN);
                    LoginHelper.setErrorToFragmentByTag(this, errorManager, FRAGMENT_TAG_LOGIN_SCAN);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
        }
	}

    @Override
    public void onTaskCanceled(int taskId) {
        switch (taskId) {
            case 4: // classic login task
                try {
                    LoginHelper.hideProgressBarOnFragmentByTag(this, FRAGMENT_TAG_LOGIN_CLASSIC);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 5: // scan login task
                try {
                    LoginHelper.hideProgressBarOnFragmentByTag(this, FRAGMENT_TAG_LOGIN_SCAN);
                    LoginHelper.restartScanPreview(this, FRAGMENT_TAG_LOGIN_SCAN);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onWorkerServiceConnected() {

    }

    @Override
    public void onWorkerServiceDisconnected() {

    }

    @Override
    public void onLoginWithCredentials(String id, String password) {
        // Only starts the task; the result comes back through the onTask callbacks.
        workerServiceManager.startWorkerTask(new ClassicLoginTask(id, password));
    }

    @Override
    public void onLoginWithQRCode(String qrCode) {
        workerServiceManager.startWorkerTask(new ScanLoginTask(qrCode));
    }

    @Override
    public void onBackPressed() {
        // Pops the fragment back stack first and leaves the activity only when it is empty.
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        // Unbinds before super.onPause, the reverse of the binding order in onResume.
        workerServiceManager.doUnbindService(this);
        super.onPause();
    }
}
