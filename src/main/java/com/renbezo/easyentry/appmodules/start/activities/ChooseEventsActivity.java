/*
 * Drives the event-selection screen: an event list fragment sits in the left frame, and the
 * category/product list for the chosen event goes in the right frame or, when there is no right
 * frame, replaces the event list. Downloads run as worker tasks through the shared
 * WorkerServiceManager. The activity registers as its listener on resume and unbinds on pause, and
 * each task callback switches on the task id to update the subtitle, spinner, start button and
 * checklist dialog. Selections collect in the activity's own CurrentSession. Start fetches
 * participants for it; when that finishes the session is saved and the dialog's Done leads to
 * MainActivity or back to settings.
 */
package com.renbezo.easyentry.appmodules.start.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.renbezo.easyentry.R;
import com.renbezo.easyentry.appmodules.main.activities.MainActivity;
import com.renbezo.easyentry.appmodules.start.fragments.ChecklistDialogFragment;
import com.renbezo.easyentry.appmodules.start.fragments.ChooseCategoryListFragment;
import com.renbezo.easyentry.appmodules.start.fragments.ChooseEventFragment;
import com.renbezo.easyentry.appmodules.start.tasks.FetchEventDetailsTask;
import com.renbezo.easyentry.appmodules.start.tasks.FetchEventsTask;
import com.renbezo.easyentry.appmodules.start.tasks.FetchParticipantsTask;
import com.renbezo.easyentry.common.errors.ErrorCode;
import com.renbezo.easyentry.common.errors.ErrorManager;
import com.renbezo.easyentry.common.helper.OrientationHelper;
import com.renbezo.easyentry.common.models.CurrentSession;
import com.renbezo.easyentry.common.queries.SessionManager;
import com.renbezo.easyentry.common.utils.EEStaticCache;
import com.renbezo.easyentry.common.utils.ListAndMapUtils;
import com.renbezo.easyentry.common.worker.WorkerServiceManager;
import com.renbezo.easyentry.common.worker.WorkerTask;

import java.util.Arrays;
import java.util.List;

/**
 * Lets the user choose events and their ticket categories / product definitions.
 * <p>
 * The event list is shown as master; the category list is shown as detail if a detail frame exists,
 * otherwise it replaces the event list.
 * <p>
 * TODO externalize work-logic
 */
public class ChooseEventsActivity extends AppCompatActivity implements ChooseEventFragment.ChoosingListener, ChooseCategoryListFragment.ChoosingListener,
        ChecklistDialogFragment.CheckListDialogListener, WorkerServiceManager.OnWorkerManagerListener {

    /**
     * Boolean intent extra key. When true, Done only finishes this activity instead of starting
     * MainActivity, and back asks before discarding changed selections.
     */
    public static final String INTENT_EXTRA_COMING_FROM_SETTINGS = "justccclose";
    /**
     * Tag under which the checklist dialog is shown in the fragment manager.
     */
    private static final String FRAGMENT_DIALOG_CHECKLIST = "dialog_checklist";
    @BindView(R.id.frameLeft)
    protected FrameLayout master;
    /**
     * Bound as optional, so it is null in layouts without a right frame; null selects the
     * single-pane behaviour in onEventSelectionChanged and onBackPressed.
     */
    @BindView(R.id.frameRight)
    protected FrameLayout detail;
    @BindView(R.id.start_button)
    protected Button startButton;

    /**
     * Spinner shown while any worker task runs.
     */
    @BindView(R.id.update_view)
    protected View progressview;
    @BindView(R.id.toolbar)
    protected Toolbar toolbar;

    /**
     * Event whose categories are shown; -1 means none. Values at or below 0 remove the category
     * list, and onBackPressed tests for -1 to tell whether the category list is on screen.
     */
    protected long currentEventId = -1;
    private ChooseEventFragment chooseEventFragment;
    private ChecklistDialogFragment checklistDialog;
    private WorkerServiceManager workerServiceManager;
    /**
     * Stays true until the first FetchEventsTask finishes, so every service connection before then
     * starts an event download; later reconnects on resume do not refetch.
     */
    private boolean needUpdateEvents = true;
    /**
     * The activity's working selection. chosenCategoriesWasChanged compares it with the stored
     * session, and saveCurrentSession writes it back.
     */
    private CurrentSession currentSession;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Orientation is fixed from the isTablet resource before the activity's layout is created.
        OrientationHelper.setOrientation(this, R.bool.isTablet);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_choose_events);
        // Binding must follow setContentView so the views exist; detail may come back null.
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);

        // The toolbar was just installed as action bar, so getSupportActionBar is non-null here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.settings_tab_events);

        setSubtitle(R.string.choose_event_please_choose);

        // Created once and reused; it is shown only when a FetchParticipantsTask starts.
        checklistDialog = new ChecklistDialogFragment();
        checklistDialog.setCheckListDialogListener(this);

        // The keep-screen-on flag is cleared again by the task end callbacks, by a service
        // disconnect and by onStop.
        keepScreenOn(true);
        workerServiceManager = WorkerServiceManager.getInstance();
        // Builds this activity's own session object from the stored one; the two are later
        // compared with equals.
        currentSession = new CurrentSession(SessionManager.getInstance(this).getCurrentSession());
        showChooseEventFragment();
    }

    @Override
    protected synchronized void onResume() {
        super.onResume();
        // The listener is set before binding so the connect callback reaches this activity.
        workerServiceManager.setOnWorkerManagerListener(this);
        workerServiceManager.doBindService(this); // bind worker-service
        workerServiceManager.getTaskStatus();
    }

    @Override
    protected synchronized void onPause() {
        // Reverse order of onResume: unbind first, then drop the listener.
        workerServiceManager.doUnbindService(this);
        workerServiceManager.setOnWorkerManagerListener(null);
        super.onPause();
    }

    /**
     * WorkerServiceManager.OnWorkerManagerListener
     */
    @Override
    public synchronized void onWorkerServiceConnected() {
        Log.v(ChooseEventsActivity.class.getSimpleName(),
                "onWorkerServiceConnected needUpdateEvents=" + needUpdateEvents +
                        "  /  FetchEventsTask._ID=" + FetchEventsTask._ID +
                        "/FetchEventDetailsTask._ID=" + FetchEventDetailsTask._ID +
                        "/FetchParticipantsTask._ID=" + FetchParticipantsTask._ID);

        // Only connections before the first successful event download start a new one.
        if (needUpdateEvents) {
            workerServiceManager.startWorkerTask(new FetchEventsTask());
        }
    }

    @Override
    public synchronized void onWorkerServiceDisconnected() {
        Log.v(ChooseEventsActivity.class.getSimpleName(),
                "onWorkerServiceDisconnected" +
                        "  /  FetchEventsTask._ID=" + FetchEventsTask._ID +
                        "/FetchEventDetailsTask._ID=" + FetchEventDetailsTask._ID +
                        "/FetchParticipantsTask._ID=" + FetchParticipantsTask._ID);
        keepScreenOn(false);
    }

    /**
     * WorkerService TaskListener
     */
    @Override
    public synchronized void onTaskStarted(final int workerTaskId) {
        Log.v(ChooseEventsActivity.class.getSimpleName(),
                "onTaskStarted workerTaskId=" + workerTaskId +
                        "  /  FetchEventsTask._ID=" + FetchEventsTask._ID +
                        "/FetchEventDetailsTask._ID=" + FetchEventDetailsTask._ID +
                        "/FetchParticipantsTask._ID=" + FetchParticipantsTask._ID);
        // Any task start keeps the screen on until one of the end callbacks clears it.
        keepScreenOn(true);
        switch (workerTaskId) {
            case FetchEventsTask._ID:
                setSubtitle(R.string.choose_event_download_events);
                break;
            case FetchEventDetailsTask._ID:
                setSubtitle(R.string.choose_event_download_cats_and_defs);
                break;
            case FetchParticipantsTask._ID:
                setSubtitle(R.string.choose_event_download_participant);
                // Only the participant download opens the checklist dialog; its buttons report
                // back through onProgressDoneClicked and onProgressCancelClicked.
                checklistDialog.show(getFragmentManager(), FRAGMENT_DIALOG_CHECKLIST);
                break;
            default:
                break;
        }

        // Applied for every task id, unknown ones included; onTaskError, onTaskCanceled and
        // onTaskFinished undo both changes.
        progressview.setVisibility(View.VISIBLE);
        startButton.setEnabled(false);
    }

    @Override
    public synchronized void onTaskStatus(final WorkerTask.Status status) {
        if (status != null) {
            Log.v(ChooseEventsActivity.class.getSimpleName(),
                    "onTaskStatus workerTaskId/status=" + status.workerTaskId + "/" + status.status +
                            "  /  FetchEventsTask._ID=" + FetchEventsTask._ID +
                            "/FetchEventDetailsTask._ID=" + FetchEventDetailsTask._ID +
                            "/FetchParticipantsTask._ID=" + FetchParticipantsTask._ID);
            // Only ERROR statuses act. Forwarding to onTaskError gives them the same UI reset as a
            // direct error callback; all other statuses are only logged.
            if (status.status == WorkerTask.Status.ERROR) { // task ended with an error
                onTaskError(status.workerTaskId, status.exception);
            }
        } else {
            Log.v(ChooseEventsActivity.class.getSimpleName(),
                    "onTaskStatus status=null" +
                            "  /  FetchEventsTask._ID=" + FetchEventsTask._ID +
                            "/FetchEventDetailsTask._ID=" + FetchEventDetailsTask._ID +
                            "/FetchParticipantsTask._ID=" + FetchParticipantsTask._ID);
        }
    }

    @Override
    public synchronized void onTaskError(final int workerTaskId, final Exception exception) {
        Log.v(ChooseEventsActivity.class.getSimpleName(),
                "onTaskError workerTaskId=" + workerTaskId +
                        "  /  FetchEventsTask._ID=" + FetchEventsTask._ID +
                        "/FetchEventDetailsTask._ID=" + FetchEventDetailsTask._ID +
                        "/FetchParticipantsTask._ID=" + FetchParticipantsTask._ID);
        keepScreenOn(false);

        // Built before the switch so showErrorAsToast can report it for every task id; that method
        // also copes with a null result.
        final ErrorManager errorManager = ErrorManager.from(exception);
        switch (workerTaskId) {
            case FetchEventsTask._ID:
                break;
            case FetchEventDetailsTask._ID:
                break;
            case FetchParticipantsTask._ID:
                // The dialog gets the error text only while it is attached to the fragment
                // manager.
                if (checklistDialog.isAdded()) {
                    checklistDialog.setProgressError(R.string.choose_event_download_participant_error);
                }
                break;
            default:
                break;
        }
        // The reset below runs for every task id, so the screen always returns to the idle state.
        setSubtitle(R.string.choose_event_please_choose);
        showErrorAsToast(errorManager);
        progressview.setVisibility(View.GONE);
        startButton.setEnabled(true);
    }

    private synchronized void showErrorAsToast(final ErrorManager errorManager) {
        // No-internet errors get the localized message, other errors show the manager's toString,
        // and a null manager is only logged with the current stack trace.
        if (errorManager != null && errorManager.getErrorCode().equals(ErrorCode.NO_INTERNET_CONNECTION)) {
            Toast.makeText(this, R.string.status_error_no_internet_connection, Toast.LENGTH_LONG).show();
        } else if (errorManager != null) {
            Toast.makeText(this, errorManager.toString(), Toast.LENGTH_LONG).show();
        } else {
            Log.e("Error", "Error..." + Arrays.toString(new Exception().getStackTrace()));
        }
    }

    @Override
    public synchronized void onTaskCanceled(final int workerTaskId) {
        Log.v(ChooseEventsActivity.class.getSimpleName(),
                "onTaskCanceled workerTaskId=" + workerTaskId +
                        "  /  FetchEventsTask._ID=" + FetchEventsTask._ID +
                        "/FetchEventDetailsTask._ID=" + FetchEventDetailsTask._ID +
                        "/FetchParticipantsTask._ID=" + FetchParticipantsTask._ID);
        keepScreenOn(false);

        switch (workerTaskId) {
            case FetchEventsTask._ID:
                break;
            case FetchParticipantsTask._ID:
                // Only the participant download has dialog state to mark as canceled.
                checklistDialog.setProgressCanceled();
                break;
            case FetchEventDetailsTask._ID:
                break;
            default:
                break;
        }
        setSubtitle(R.string.choose_event_please_choose);
        progressview.setVisibility(View.GONE);
        startButton.setEnabled(true);
    }

    @Override
    public synchronized void onTaskFinished(final int workerTaskId) {
        Log.v(ChooseEventsActivity.class.getSimpleName(),
                "onTaskFinished workerTaskId=" + workerTaskId +
                        "  /  FetchEventsTask._ID=" + FetchEventsTask._ID +
                        "/FetchEventDetailsTask._ID=" + FetchEventDetailsTask._ID +
                        "/FetchParticipantsTask._ID=" + FetchParticipantsTask._ID);
        keepScreenOn(false);

        switch (workerTaskId) {
            case FetchEventsTask._ID:
                setSubtitle(R.string.choose_event_please_choose);
                // Destroying the three loaders makes the list fragments load again on their next
                // use, so they show the freshly downloaded rows instead of earlier results.
                getLoaderManager().destroyLoader(R.id.load_event_list);
                getLoaderManager().destroyLoader(R.id.load_product_definitions);
                getLoaderManager().destroyLoader(R.id.load_ticket_categories);
                // Rebuilds or reloads the category list for the selected event so it reflects the
                // new data.
                if (currentEventId > 0) {
                    onEventSelectionChanged(currentEventId);
                }
                // Cleared before showChooseEventFragment, so later service reconnects do not
                // download the events again.
                needUpdateEvents = false;
                showChooseEventFragment();
                break;
            case FetchParticipantsTask._ID:
                // Marks the checklist as complete, then persists the session whose participants
                // were just fetched.
                checklistDialog.setProgress(100);
                saveCurrentSession();
                break;
            case FetchEventDetailsTask._ID:
                setSubtitle(R.string.choose_event_please_choose);
                // Same loader reset as after the event download, because event details feed the
                // category and product lists.
                getLoaderManager().destroyLoader(R.id.load_event_list);
                getLoaderManager().destroyLoader(R.id.load_product_definitions);
                getLoaderManager().destroyLoader(R.id.load_ticket_categories);
                if (currentEventId > 0) {
                    onEventSelectionChanged(currentEventId);
                }
                break;
            default:
                break;

        }
        progressview.setVisibility(View.GONE);
        startButton.setEnabled(true);
    }

    @Override
    public synchronized void onProgressUpdate(final int workerTaskId, final int total, final int progress) {
        Log.v(ChooseEventsActivity.class.getSimpleName(),
                "onProgressUpdate workerTaskId=" + workerTaskId + " (" + progress + "/" + total + ")" +
                        "  /  FetchEventsTask._ID=" + FetchEventsTask._ID +
                        "/FetchEventDetailsTask._ID=" + FetchEventDetailsTask._ID +
                        "/FetchParticipantsTask._ID=" + FetchParticipantsTask._ID);

        // Only the participant download reports progress to the UI, through the checklist dialog.
        switch (workerTaskId) {
            case FetchParticipantsTask._ID:
                checklistDialog.setProgress(progress, total);
            default:
                break;
        }
    }

    @Override
    protected void onStop() {
        // Leaving the screen always releases the keep-screen-on flag.
        keepScreenOn(false);
        super.onStop();
    }

    /**
     * Starts downloading the ticket categories and product definitions of the given event.
     */
    @Override
    public void startFetchingTicketsAndCategoriesFromInternet(final Long eventId) {
        // When the task finishes, onTaskFinished refreshes the category list for currentEventId.
        workerServiceManager.startWorkerTask(new FetchEventDetailsTask(eventId));
    }

    /**
     * Reuses the attached fragment and pushes the current selections into it, or creates a new one
     * with them. It is placed into the master frame only when not visible, which in single-pane
     * mode swaps the category list back out. Nothing is committed once the activity is finishing.
     */
    protected synchronized void showChooseEventFragment() {
        if (isFinishing()) {
            return;
        }
        if (chooseEventFragment != null && chooseEventFragment.isAdded()) {
            chooseEventFragment.setChosenIdsAndCounts(null, currentSession.chosenEventIds, currentSession.chosenEventIdsCounts);
        } else {
            chooseEventFragment = ChooseEventFragment.createInstance(currentSession.chosenEventIds, currentSession.chosenEventIdsCounts);
        }
        if (!chooseEventFragment.isVisible()) {
            getFragmentManager()
                    .beginTransaction()
                    .replace(master.getId(), chooseEventFragment, ChooseEventFragment.TAG)
                    .commit();
        }
    }

    @OnClick(R.id.start_button)
    @Optional
    public void start() {
        // Cached validation responses are dropped on every start press, even when nothing is
        // selected.
        EEStaticCache.clearValidationResponses();
        onStartPressed();
    }

    private void onStartPressed() {
        // With nothing selected only a toast is shown and no download starts.
        if (currentSession.isNothingSelected()) {
            Toast.makeText(this, getString(R.string.chose_events_at_least_one), Toast.LENGTH_LONG).show();
            return;
        }
        // Progress shows in the checklist dialog; on finish onTaskFinished saves this session.
        workerServiceManager.startWorkerTask(new FetchParticipantsTask(currentSession));
    }

    /**
     * ActionBar
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The toolbar's up arrow behaves exactly like back, including the single-pane and
        // changed-selection handling. The super result is returned either way.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * ChooseEventFragment.ChoosingListener
     */
    @Override
    public synchronized void onEventSelectionChanged(final long eventId) {
        // Stored first, because onSelectionChanged, onTaskFinished and onBackPressed all read it.
        currentEventId = eventId;
        // Looked up by the same tag used in the replace below, so an existing fragment is reloaded
        // instead of a second one being added.
        ChooseCategoryListFragment chooseCatListFragment = (ChooseCategoryListFragment) getFragmentManager().findFragmentByTag("ChooseCategoryListFragment");

        if (currentEventId > 0) {
            if (chooseCatListFragment == null) {
                // The session keeps chosen ids as concatenated strings; they are turned into lists
                // for the fragment.
                chooseCatListFragment = ChooseCategoryListFragment.createInstance(
                        ListAndMapUtils.transformConcatStringToList(currentSession.chosenTicketCategoryIds),
                        ListAndMapUtils.transformConcatStringToList(currentSession.chosenProductDefinitionOptionIds),
                        currentEventId);
            } else {
                chooseCatListFragment.loadCategoriesData(
                        ListAndMapUtils.transformConcatStringToList(currentSession.chosenTicketCategoryIds),
                        ListAndMapUtils.transformConcatStringToList(currentSession.chosenProductDefinitionOptionIds),
                        currentEventId);
            }

            // The detail frame is used when it exists; otherwise the list replaces the event list
            // in the master frame.
            if (!chooseCatListFragment.isVisible()) {
                // commitAllowingStateLoss avoids
                // java.lang.IllegalStateException: Can not perform this action after onSaveInstanceState
                getFragmentManager()
                        .beginTransaction()
                        .replace(detail != null ? detail.getId() : master.getId(), chooseCatListFragment, "ChooseCategoryListFragment")
                        .commitAllowingStateLoss();
            }
        } else { //destroy..
            // An event id at or below 0 removes the visible category list.
            if ((chooseCatListFragment != null) && chooseCatListFragment.isVisible()) {
                getFragmentManager()
                        .beginTransaction()
                        .remove(chooseCatListFragment)
                        .commitAllowingStateLoss();
            }
        }
    }

    /**
     * ChooseCategoryListFragment.ChoosingListener
     */
    @Override
    public synchronized void onSelectionChanged(final List<Long> categoryIds, final List<Long> productIds, final int count) {
        // Ignored while no event is selected, since the ids are stored per event.
        if (currentEventId > 0) {
            // The session returns the new total for this event, which is shown on that event's row
            // in the event list. The start button stays enabled only while the session reports a
            // selection.
            final long eventTotalCount = currentSession.setSelectedIds(currentEventId, categoryIds, productIds, count);
            chooseEventFragment.setCountOnEvent(currentEventId, eventTotalCount);
            startButton.setEnabled(currentSession.isSomethingSelected());
        }
    }

    private boolean isComingFromSettings() {
        // False when there is no intent, no extras, or the extra is missing.
        return getIntent() != null && getIntent().getExtras() != null && getIntent().getBooleanExtra(INTENT_EXTRA_COMING_FROM_SETTINGS, false);
    }

    private void startMainActivity() {
        // Coming from settings, finishing returns there. Otherwise MainActivity starts as the root
        // of a fresh task, so back cannot return here.
        if (isComingFromSettings()) {
            finish();
        } else {
            Intent main = new Intent(this, MainActivity.class);
            main.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(main);
        }
    }

    private void saveCurrentSession() {
        currentSession.loggedOut = false; // set it before saving current session config
        SessionManager.getInstance(this).saveCurrentSessionToDB(currentSession);
    }

    @Override
    public void onBackPressed() {
        if (currentEventId != -1 && detail == null) {
            // single-pane layout: the category list replaced the event list,
            // so back shows the event list again instead of leaving the activity
            showChooseEventFragment();
            // Makes the start button area visible again together with the event list.
            findViewById(R.id.start_button_layout).setVisibility(View.VISIBLE);
            // Reset so the next back press goes to interceptBackPress.
            currentEventId = -1;
            detail = null;
        } else {
            interceptBackPress();
        }
    }

    /**
     * Back proceeds normally unless the activity was opened from settings and the selection
     * differs from the stored session. In that case a dialog either runs the participant download
     * for the new selection, or reloads the stored session and leaves.
     */
    protected void interceptBackPress() {
        if (!isComingFromSettings()) {
            super.onBackPressed();
        } else if (chosenCategoriesWasChanged()) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getString(R.string.chose_events_exit_dialoge_message));
            builder.setCancelable(true);
            builder.setPositiveButton(
                    getString(R.string.chose_events_exit_dialoge_yes),
                    new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            dialog.dismiss();
                            onStartPressed();
                        }
                    });
            builder.setNegativeButton(
                    getString(R.string.chose_events_exit_dialoge_no),
                    new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            dialog.dismiss();
                            // Reloads the session manager's copy from the database before leaving.
                            SessionManager.getInstance(ChooseEventsActivity.this).reloadCurrentSessionFromDB();
                            // Calls the framework back handling directly, skipping this class's
                            // override so the dialog is not reached again.
                            ChooseEventsActivity.super.onBackPressed();
                        }
                    });
            builder.create();
            builder.show();
        } else {
            super.onBackPressed();
        }
    }

    private boolean chosenCategoriesWasChanged() {
        // Compares the working copy with the stored session via equals; a null working copy counts
        // as unchanged.
        return currentSession != null && !(currentSession.equals(SessionManager.getInstance(this).getCurrentSession()));
    }

    protected void keepScreenOn(final boolean b) {
        if (b) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * CheckListDialogListener
     */
    @Override
    public void onProgressDoneClicked() {
        // Done in the checklist dialog leaves this screen (see startMainActivity).
        startMainActivity();
    }

    /**
     * CheckListDialogListener
     */
    @Override
    public void onProgressCancelClicked() {
        // The resulting cancellation reaches the UI through onTaskCanceled.
        workerServiceManager.cancelWorkerTask();
    }

    /**
     * CheckListDialogListener
     */
    @Override
    public void onProgressError() {
        // Cancels the running task, whose result then arrives through onTaskCanceled like a user
        // cancel.
        workerServiceManager.cancelWorkerTask();
    }

    private void setSubtitle(final @StringRes int resId) {
        // Skipped when there is no action bar.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setSubtitle(resId);
        }
    }
}
