/*
 * Hosts the app's single content frame and swaps fragments in it as the menu, the participant
 * callbacks and the back button ask. A menu choice either clears the back stack and shows a
 * reused, tagged fragment (list, scan, search or a placeholder), or starts a separate activity.
 * Participant detail, edit and pay pages are pushed onto the back stack and removed by popping it
 * through a Handler message. On the smartphone layout the menu fragment is hidden while editing or
 * paying and shown again on the way back. One OnBackpressListener at a time may intercept back
 * presses, and the fragment in the frame is saved and restored under the key "content".
 */
package com.renbezo.easyentry.appmodules.main.activities;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renbezo.easyentry.BuildConfig;
import com.renbezo.easyentry.R;
import com.renbezo.easyentry.appmodules.main.fragments.CaptureFragment;
import com.renbezo.easyentry.appmodules.main.fragments.DummyFragment;
import com.renbezo.easyentry.appmodules.main.fragments.ImagerFragment;
import com.renbezo.easyentry.appmodules.main.fragments.MenuFragment;
import com.renbezo.easyentry.appmodules.main.fragments.OnParticipantClickListener;
import com.renbezo.easyentry.appmodules.main.fragments.ParticipantDetailFragment;
import com.renbezo.easyentry.appmodules.main.fragments.ParticipantListFragment;
import com.renbezo.easyentry.appmodules.main.fragments.ParticipantPayFragment;
import com.renbezo.easyentry.appmodules.main.fragments.ParticipantSearchFragment;
import com.renbezo.easyentry.appmodules.main.fragments.ParticipantWebEditFragment;
import com.renbezo.easyentry.appmodules.main.services.SyncService;
import com.renbezo.easyentry.appmodules.purchase.activities.PurchaseActivity;
import com.renbezo.easyentry.appmodules.settings.activities.SettingsActivity;
import com.renbezo.easyentry.appmodules.statistics.activities.StatisticsActivity;
import com.renbezo.easyentry.common.models.Participant;
import com.renbezo.easyentry.common.network.NetworkUtils;
import com.renbezo.easyentry.common.utils.BackpressManager;
import com.renbezo.easyentry.common.utils.EEUtils;
import com.renbezo.easyentry.common.utils.OnBackpressListener;
import com.renbezo.easyentry.common.utils.OnEditClickListener;
import com.renbezo.easyentry.common.utils.OnPayClickListener;

public class MainActivity extends AppCompatActivity implements
        MenuFragment.OnMenuButtonClickListener,
        OnParticipantClickListener,
        OnEditClickListener,
        OnPayClickListener,
        BackpressManager {

    /**
     * Request code shared by the menu's register button and the kiosk start mode.
     */
    public static final int PURCHASE_REQUEST_CODE = 12345;

    /**
     * Intent extra key read by checkStartMode; START_MODE_KIOSK is the only value acted on.
     */
    public static final String START_MODE = "START_MODE";

    public static final String START_MODE_KIOSK = "KIOSK_MODE";

    @BindView(R.id.toolbar)
    protected Toolbar toolbar;

    /**
     * At most one listener is held; setListener replaces any previous one.
     */
    private OnBackpressListener onBackpressListener = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Update static images
        EEUtils.updateStaticMapsAsync(this, false);

        setContentView(R.layout.activity_main);
        // Binding must follow setContentView, because the toolbar is looked up in the inflated
        // layout.
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);

        // getSupportActionBar returns the toolbar only after setSupportActionBar above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(false);

        //rotation only important for smartphone mode
        if (isCurrentDeviceSmartphone()) {
            // The smartphone_version resource flag decides this; other devices keep free rotation.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // raise the priority of the current thread
        Thread.currentThread().setPriority((Thread.NORM_PRIORITY + Thread.MAX_PRIORITY) / 2);

        // After a restart the FragmentManager has already restored the saved fragment, so the list
        // fragment is added only on a fresh start and the frame does not get a second fragment.
        Fragment content = savedInstanceState != null ? getFragmentManager().getFragment(savedInstanceState, "content") : null;
        if (content == null) {
            // apply the first fragment
            ParticipantListFragment listFragment = ParticipantListFragment.newInstance();
            getFragmentManager().beginTransaction()
                    .add(R.id.frame, listFragment, "list")
                    .commit();

        }

        // Show a dialog to the user if the device runs on a deprecated android version!
        if (getIntent().hasExtra("isTooOld") && getIntent().getBooleanExtra("isTooOld", true)) {
            // The dialog appears only when the extra is present and true; the default of true is
            // never used, because hasExtra is checked first.
            new AlertDialog.Builder(this)
                    .setTitle(R.string.device_os_too_old_title)
                    .setMessage(R.string.device_os_too_old_message)
                    .setCancelable(false)
                    .setPositiveButton(R.string.button_ok, null)
                    .create().show();
        }
        // Runs after the first fragment is added, so a kiosk start opens PurchaseActivity on top
        // of the list.
        checkStartMode(getIntent().getExtras());
    }

    @Override
    protected void onResume() {
        super.onResume();

        // always enforce an instance of SyncService for the resume case
        SyncService.getInstance(this);
        // Unpauses background syncing each time the activity returns to the foreground.
        SyncService.setPause(false);
    }

    /**
     * Instead of a duplicate of all fragments in this Activity we will read them
     * indirectly from the FragmentManager. Also the MenuFragement will NOT be handeled
     * by this method.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {

        // flush pending transactions
        getFragmentManager().executePendingTransactions();

        // Saved under the same "content" key that onCreate reads back.
        Fragment content = getFragmentManager().findFragmentById(R.id.frame);
        getFragmentManager().putFragment(outState, "content", content);

        super.onSaveInstanceState(outState);
    }

    /**
     * Reacts upon the user's menu choice.
     */
    @Override
    public synchronized void onMenuButtonClick(Fragment sender, int menuFragmentButtonResId) {

        // Every menu choice clears the keep-screen-on window flag, whichever page is shown next.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        switch (menuFragmentButtonResId) {
            case R.id.button_participants:
                // The title is reset only when it doesn't already end in one of the two
                // participant list titles, so a longer title ending in those words is kept.
                if (!String.valueOf(getTitle()).endsWith(getString(R.string.event_entry_master_short_title_participant_list)) &&
                        !String.valueOf(getTitle()).endsWith(getString(R.string.event_entry_master_long_title_participant_list))) {
                    setTitle(R.string.menu_fragment_attendees);
                }
                // When the call does not come from MenuFragment itself, for example from
                // leaveDetailPages, the highlighted menu button is updated here.
                if (!(sender instanceof MenuFragment)) {
                    selectMenuButtonManuallyByResId(R.id.button_participants);
                }

                // Fragments are looked up by tag and reused; a new one is made only when none
                // exists.
                ParticipantListFragment listFragment = (ParticipantListFragment) getFragmentManager().findFragmentByTag("list");
                listFragment = listFragment == null ? ParticipantListFragment.newInstance() : listFragment;
                // popBackStackImmediate with a null name and POP_BACK_STACK_INCLUSIVE removes
                // every back stack entry, so no detail, edit or pay page stays under the new one.
                // An IllegalStateException, thrown for example once the state has been saved, is
                // only printed, and the switch does not happen.
                try {
                    // dump back stack
                    getFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    // apply the fragment
                    getFragmentManager().beginTransaction()
                            .replace(R.id.frame, listFragment, "list")
                            .commit();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }

                break;

            case R.id.button_scan:
                // Asks for garbage collection before the scanner fragment is created or shown.
                System.gc();
                setTitle(R.string.menu_fragment_scan);
                Fragment captureFragment = getFragmentManager().findFragmentByTag("scan");
                // BuildConfig.UNITECH picks ImagerFragment, otherwise CaptureFragment; a reused
                // fragment tagged scan keeps whichever kind was made first.
                captureFragment = captureFragment == null ? (BuildConfig.UNITECH ? ImagerFragment.newInstance() : CaptureFragment.newInstance()) : captureFragment;

                try {
                    // dump back stack
                    getFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    // apply the fragment
                    getFragmentManager().beginTransaction()
                            .replace(R.id.frame, captureFragment, "scan")
                            .commit();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }

                break;
            case R.id.button_search:
                // As with participants, the menu highlight is set by hand only when another caller
                // started the switch; the scan case has no such step.
                if (!(sender instanceof MenuFragment)) {
                    selectMenuButtonManuallyByResId(R.id.button_search);
                }

                setTitle(R.string.menu_fragment_search);
                Fragment searchFragment = getFragmentManager().findFragmentByTag("search");
                searchFragment = searchFragment == null ? ParticipantSearchFragment.newInstance() : searchFragment;

                try {
                    // dump back stack
                    getFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    // apply the fragment
                    getFragmentManager().beginTransaction()
                            .replace(R.id.frame, searchFragment, "search")
                            .commit();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                break;
            // Registration and statistics open separate activities and leave the frame and back
            // stack as they are.
            case R.id.button_register:
                // start registration activity
                startActivityForResult(new Intent(this, PurchaseActivity.class), PURCHASE_REQUEST_CODE);
                break;

            case R.id.button_statistics:
                startActivityForResult(new Intent(this, StatisticsActivity.class), 5678);
                break;

            // leaveDetailPages calls back into this synchronized method, which Java allows because
            // the same thread already holds the lock.
            case R.id.button_settings:
                //leave any detail page before launching Settings
                leaveDetailPages();
                // start settings activity
                startActivityForResult(new Intent(this, SettingsActivity.class), 1234);
                break;

            // Unknown button ids show the placeholder fragment under the app name.
            default:
                setTitle(R.string.app_name);
                Fragment dummyFragment = getFragmentManager().findFragmentByTag("dummy");
                dummyFragment = dummyFragment == null ? DummyFragment.newInstance() : dummyFragment;
                try {
                    // dump back stack
                    getFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    // apply the fragment
                    getFragmentManager().beginTransaction()
                            .replace(R.id.frame, dummyFragment, "dummy")
                            .commit();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    private void leaveDetailPages() {
        // A null sender makes the participants branch also select the matching menu button.
        onMenuButtonClick(null, R.id.button_participants);
    }

    private void selectMenuButtonManuallyByResId(int buttonID) {
        // When no fragment sits in menu_fragment, nothing is selected.
        MenuFragment menu = (MenuFragment) getFragmentManager().findFragmentById(R.id.menu_fragment);
        if (menu != null) {
            menu.setSelectedMenuButtonResId(buttonID);
        }
    }

    private boolean isCurrentDeviceSmartphone() {
        return getResources().getBoolean(R.bool.smartphone_version);
    }

    @Override
    public void onShowParticipant(long id) {
        // Detail pages are added to the back stack, so back returns to the page they replaced.
        ParticipantDetailFragment fragment = ParticipantDetailFragment.newInstance(id);
        getFragmentManager().beginTransaction()
                .replace(R.id.frame, fragment, "detail")
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void onShowParticipant(long id, int pos, int max) {
        // Same as above, but also passes the position and the total count to the detail page.
        ParticipantDetailFragment fragment = ParticipantDetailFragment.newInstance(id, pos, max);
        getFragmentManager().beginTransaction()
                .replace(R.id.frame, fragment, "detail")
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void onEditClick(long id) {
        // Editing needs a connection; when offline, only a toast is shown and nothing else
        // changes.
        if (!NetworkUtils.deviceIsOnline(this)) {
            Toast.makeText(this, R.string.status_error_no_internet_connection, Toast.LENGTH_LONG).show();
            return;
        }

        // On the smartphone layout the menu is hidden while editing and shown again by onEditDone
        // or onEditCancel.
        showOrHideMenu(false);

        ParticipantWebEditFragment fragment = ParticipantWebEditFragment.newInstance(id);
        getFragmentManager().beginTransaction()
                .replace(R.id.frame, fragment)
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void onEditDone(long participantId) {
        // Popping the edit page reveals the detail page that lies under it on the back stack.
        goBackToDetailFragment(participantId);
    }

    @Override
    public void onEditCancel() {
        justPopBackstack();
    }

    @Override
    public void onPayClick(Participant participant) {
        showOrHideMenu(false);
        // Follows the same pattern as editing, without the online check: the menu is hidden and
        // the pay page is pushed onto the back stack.
        ParticipantPayFragment payFragment = ParticipantPayFragment.getInstance(participant);
        getFragmentManager().beginTransaction()
                .replace(R.id.frame, payFragment)
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void onPayDone(long participantId) {
        goBackToDetailFragment(participantId);
    }

    @Override
    public void onPayCancel() {
        justPopBackstack();
    }

    private void justPopBackstack() {
        showOrHideMenu(true);

        // handle work in the UI thread pool
        Message msg = new Message();
        // The pop is posted as a message to a Handler on the calling thread's looper, so it runs
        // after the current callback returns instead of inside it.
        new Handler(new PopFragmentBackstack()).sendMessage(msg);
    }

    private void goBackToDetailFragment(long id) {
        showOrHideMenu(true);

        // handle work in the UI thread pool
        Message msg = new Message();
        new Handler(new PopFragmentBackstack()).sendMessage(msg);
    }

    //asks before closing the app if back is pressed with an empty back stack
    //otherwise the back stack is popped
    @Override
    public void onBackPressed() {
        // With entries on the stack, a registered listener is first told of the press and may then
        // veto the pop; with no listener, the stack is always popped.
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            boolean popStack = true;
            if (onBackpressListener != null)
                onBackpressListener.onPress();
            if (onBackpressListener != null)
                popStack = onBackpressListener.canPopBackStack();
            if (popStack)
                justPopBackstack();
        } else {
            // An empty back stack means a top-level page is shown, so leaving the app needs
            // confirmation.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getResources().getString(R.string.are_you_sure));
            builder.setMessage(getResources().getString(R.string.exit_really_sure))
                    .setCancelable(true)
                    .setPositiveButton(getResources().getString(R.string.quit), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            MainActivity.this.finish();
                            MainActivity.super.onBackPressed();
                            // stop any pending background activity
                            SyncService.cleanUpInstance();
                        }
                    }).setNegativeButton(getResources().getString(R.string.cancel), null);

            // Cancel, or a tap outside the cancelable dialog, just closes the dialog.
            AlertDialog alert = builder.create();
            alert.show();

        }
    }

    /**
     * Shows or hides the main menu in the smartphone version, with a fade animation.
     */
    private void showOrHideMenu(final boolean show) {

        // Only the smartphone layout hides the menu; on other devices it stays visible.
        if (isCurrentDeviceSmartphone()) {
            MenuFragment menu = (MenuFragment) getFragmentManager().findFragmentById(R.id.menu_fragment);
            if (menu != null) {

                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);

                // The transaction is committed only when the visibility actually changes.
                if (menu.isHidden() && show) {
                    ft.show(menu).commit();
                } else if (!menu.isHidden() && !show) {
                    ft.hide(menu).commit();

                }
            }
        }
    }

    private void checkStartMode(Bundle extras) {
        // Missing extras, a missing key or an empty value leave the activity as it is.
        if (extras != null && extras.containsKey(START_MODE)) {
            String startMode = extras.getString(START_MODE);
            if (!TextUtils.isEmpty(startMode)) {
                switch (startMode) {
                    case START_MODE_KIOSK:
                        startActivityForResult(new Intent(this, PurchaseActivity.class), PURCHASE_REQUEST_CODE);
                        break;
                }

            }

        }

    }

    /**
     * Pops a single entry asynchronously; returning true marks the message as handled.
     */
    private class PopFragmentBackstack implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {
            getFragmentManager().popBackStack();
            return true;
        }
    }

    /**
     * Pops the current page and pushes a fresh detail page for the stored participant id in its
     * place.
     */
    private class PopFragmentBackstackAndStartDetail implements Handler.Callback {

        Long participantId;

        public PopFragmentBackstackAndStartDetail(Long id) {
            participantId = id;
        }

        @Override
        public boolean handleMessage(Message msg) {
            getFragmentManager().popBackStack();
            ParticipantDetailFragment fragment = ParticipantDetailFragment.newInstance(participantId);
            getFragmentManager().beginTransaction()
                    .replace(R.id.frame, fragment, "detail")
                    .addToBackStack(null)
                    .commit();
            return true;
        }
    }

    @Override
    public void setListener(OnBackpressListener listener) {
        // Replaces any listener set before.
        this.onBackpressListener = listener;

    }

    @Override
    public void removeListener(OnBackpressListener listener) {
        // Only the listener that is currently set can clear itself, so a stale listener can't
        // remove a newer one.
        if (onBackpressListener.equals(listener)) {
            onBackpressListener = null;
        }
    }
}
