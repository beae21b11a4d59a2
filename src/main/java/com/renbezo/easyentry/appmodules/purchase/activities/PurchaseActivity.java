/*
 * Runs a multi-step ticket purchase. Each server call is a Loader keyed by a resource id.
 * onLoadFinished routes results by that id to handlers that update the shared PurchaseData,
 * refresh the summary view and the timeout component, then swap in the fragment named by the
 * response's next step. Fragment swaps, back-stack pops and dialogs go through Handler messages
 * with small Handler.Callback inner classes. Loader, printing and timeout-extension errors all
 * funnel into onError, which picks a handler by context and otherwise shows an error fragment. A
 * finished purchase may print over Bluetooth or the Android print framework before the activity
 * reloads.
 */
package com.renbezo.easyentry.appmodules.purchase.activities;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.LoaderManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Loader;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.print.PrintJob;
import android.print.PrintJobInfo;
import android.print.PrintManager;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.prisaza.android.bottomsheet.lib.SlidingUpPanelLayout;
import com.prisaza.android.bottomsheet.lib.SlidingUpPanelLayout.PanelState;
import com.renbezo.easyentry.R;
import com.renbezo.easyentry.appmodules.purchase.GenericPurchaseErrorHandler;
import com.renbezo.easyentry.appmodules.purchase.PurchaseConstants;
import com.renbezo.easyentry.appmodules.purchase.PurchaseDialogHelper;
import com.renbezo.easyentry.appmodules.purchase.PurchaseHelper;
import com.renbezo.easyentry.appmodules.purchase.ReservationTimeoutComponent;
import com.renbezo.easyentry.appmodules.purchase.data.Content;
import com.renbezo.easyentry.appmodules.purchase.data.KioskSettings;
import com.renbezo.easyentry.appmodules.purchase.data.PaymentType;
import com.renbezo.easyentry.appmodules.purchase.data.PurchaseData;
import com.renbezo.easyentry.appmodules.purchase.data.TutorialSettings;
import com.renbezo.easyentry.appmodules.purchase.fragments.BasePurchaseFragment;
import com.renbezo.easyentry.appmodules.purchase.fragments.GetYourTicketCashInKioskFragment;
import com.renbezo.easyentry.appmodules.purchase.fragments.GetYourTicketFragment;
import com.renbezo.easyentry.appmodules.purchase.fragments.PaymentDataFragment;
import com.renbezo.easyentry.appmodules.purchase.fragments.PaymentMPOSFragmentJava;
import com.renbezo.easyentry.appmodules.purchase.fragments.PurchaseErrorFragment;
import com.renbezo.easyentry.appmodules.purchase.fragments.SelectTicketFragment;
import com.renbezo.easyentry.appmodules.purchase.fragments.TutorialDialogFragment;
import com.renbezo.easyentry.appmodules.purchase.views.SummaryExpandView;
import com.renbezo.easyentry.appmodules.purchase.evlabex.EvlabexManager;
import com.renbezo.easyentry.common.database.DemoMode;
import com.renbezo.easyentry.common.errors.ErrorCode;
import com.renbezo.easyentry.common.errors.ErrorManager;
import com.renbezo.easyentry.common.loaders.ExtendTimeOutObjectLoader;
import com.renbezo.easyentry.common.loaders.FinalizePaymentDataObjectLoader;
import com.renbezo.easyentry.common.loaders.FinishPurchaseObject;
import com.renbezo.easyentry.common.loaders.FinishPurchaseObjectLoader;
import com.renbezo.easyentry.common.loaders.PurchaseInitialLoaderObjectLoader;
import com.renbezo.easyentry.common.loaders.ReserveTicketObjectLoader;
import com.renbezo.easyentry.common.loaders.ValidateBuyerUserDataObjectLoader;
import com.renbezo.easyentry.common.loaders.ValidateTicketUserDataObjectLoader;
import com.renbezo.easyentry.common.models.requests.ReserveTicketRequest;
import com.renbezo.easyentry.common.models.requests.Ticket;
import com.renbezo.easyentry.common.models.responses.ExtendTimeOutResponse;
import com.renbezo.easyentry.common.models.responses.PurchaseResponse;
import com.renbezo.easyentry.common.queries.SettingsManager;
import com.renbezo.easyentry.common.utils.PDFPrintDocumentAdapter;
import com.renbezo.easyentry.common.zebra.services.BluetoothConnectionService;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the callbacks for every loader it starts and listens to the platform FragmentManager
 * back stack, so the loader ids and fragment tags below must stay consistent with each other.
 */
public class PurchaseActivity
        extends AppCompatActivity
        implements LoaderManager.LoaderCallbacks<Object>, FragmentManager.OnBackStackChangedListener {

    /**
     * Value put under KEY_DIALOG_TAG when the Evlabex tutorial dialog is posted, so the Dialog
     * callback shows it under this tag.
     */
    private static final String TAG_TUTORIAL = "tutorial";
    /**
     * Bundle key read by the Dialog callback to find the tag under which a posted DialogFragment
     * is shown.
     */
    private static final String KEY_DIALOG_TAG = "key_dialog_tag";
    /**
     * Fallback tag used by the Dialog callback when a message carries no data or no KEY_DIALOG_TAG
     * entry.
     */
    private static final String DEFAULT_DIALOG = "default_dialog";


    /**
     * The view fields are injected by ButterKnife.bind in initViews and stay null until then, so
     * no method touching them may run before onCreate.
     */
    @BindView(R.id.root_view)
    protected View rootView;
    @BindView(R.id.toolbar)
    protected Toolbar toolbar;
    @BindView(R.id.fragment_holder)
    protected FrameLayout fragmentHolder;
    @BindView(R.id.summary_expandable_holder)
    protected SummaryExpandView summaryExpandView;
    @BindView(R.id.sliding_layout)
    protected SlidingUpPanelLayout slidingUpPanelLayout;
    @BindView(R.id.progressbar)
    ProgressBar progressBar;
    @BindView(R.id.summary_timer)
    protected TextView textTimer;
    /**
     * Overlay shown and hidden together with progressBar in showProgress, covering the screen
     * while a loader runs.
     */
    @BindView(R.id.semi_transparent)
    View semiTransparent;

    /**
     * Gives other components the countdown label inside the summary bar; it returns null before
     * initViews has bound the views.
     */
    public TextView getSummaryCountdownTextView()
    {
        return textTimer;
    }

    /**
     * Shared purchase state. It is set by the initial purchase-detail loader or restored from the
     * saved bundle, and stays null until then. onPurchaseResponseUpdate,
     * adaptActionbarToPurchaseMode and finishPurchase dereference it without a check, so they must
     * only run after it is set.
     */
    private PurchaseData purchaseData;

    /**
     * Both helpers are built during field initialisation with this activity, before onCreate runs,
     * so their constructors get an activity that has no views yet.
     */
    public PurchaseDialogHelper purchaseDialogHelper = new PurchaseDialogHelper(this);
    public ReservationTimeoutComponent timeoutComponent = new ReservationTimeoutComponent(this);

    /////////////////////////////////// - LIFECYCLE - /////////////////////////////////////////

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Views must be bound before restoring, because loadPurchaseDataFromBundle writes the
        // summary into summaryExpandView.
        initViews();

        // A recreated activity reuses the saved PurchaseData instead of hitting the server again.
        // Without the key (fresh start, or purchaseData was still null when state was saved) the
        // initial loader runs.
        if (savedInstanceState != null && savedInstanceState.containsKey("purchaseData")) {
            loadPurchaseDataFromBundle(savedInstanceState);
        } else {
            startLoadingFromScratch();
        }
    }

    /////////////////////////////////// - VIEW METHODS - /////////////////////////////////////////

    private void initViews()
    {
        // The layout must be set before ButterKnife.bind, which looks up the bound ids in the
        // content view.
        setContentView(R.layout.activity_purchase);
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);

        // Smartphones are locked to portrait; other devices keep the default orientation handling.
        if (PurchaseHelper.isCurrentDeviceSmartphone(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Every back stack change is forwarded to the fragment now shown via onBackStackChanged
        // below.
        getFragmentManager().addOnBackStackChangedListener(this);
        setTitle(R.string.event_entry_master_title_register);
        // Hands the sliding panel to the summary view so the summary can work with the panel.
        getSummaryExpandView().setView(slidingUpPanelLayout);
    }

    private void loadPurchaseDataFromBundle(Bundle savedInstanceState)
    {
        // The key must match the one written in onSaveInstanceState. The FragmentManager restores
        // the shown fragments by itself, so no replaceFragment call is made here.
        this.purchaseData = (PurchaseData) savedInstanceState.getSerializable("purchaseData");
        getSummaryExpandView().setSummary(purchaseData);
        timeoutComponent.onNewPurchaseData(this.purchaseData);
        // Passing false restyles the action bar without showing the draft dialog again on each
        // recreation.
        adaptActionbarToPurchaseMode(false);
    }

    /////////////////////////////////// - OVERRIDES - /////////////////////////////////////////

    @Override
    public void onResume()
    {
        super.onResume();
        // Paired with the onPause call so the reservation timeout component follows the activity's
        // foreground state.
        timeoutComponent.onResume();
    }

    @Override
    protected void onPause()
    {
        // timeoutComponent is paused before super.onPause, the reverse of onResume, where it
        // resumes after super.
        timeoutComponent.onPause();
        super.onPause();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Dialogs still open when the activity is destroyed are dismissed here, so none outlive
        // their window.
        purchaseDialogHelper.dismissDefaultDialogs();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Only a non-null purchase is saved; otherwise onCreate finds no key and starts the
        // initial load again.
        if (this.purchaseData != null) {
            outState.putSerializable("purchaseData", this.purchaseData);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {

        // Returning from the select-event request always reloads the purchase, whatever the result
        // code, so the new event's data is fetched.
        if (requestCode == PurchaseErrorFragment.SELECT_EVENT_REQUEST) {
            PurchaseHelper.reloadActivity(this);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    public void onBackPressed()
    {
        // With a single back stack entry only the first purchase page is left. Back then never
        // pops it: it either does nothing (kiosk), asks before leaving, or finishes.
        if (getFragmentManager().getBackStackEntryCount() == 1) // first item (with reloading, last item can't be removed
        {
            if (KioskSettings.getInstance(this).isKioskModeActivated()) {
                return; // do nothing as kiosk mode is activated and backpressing is not allowed
            }

            // An enabled next button means the flow has not reached success, so the user is asked
            // before leaving. In demo mode, or once next is disabled, the activity simply
            // finishes.
            if (summaryExpandView.isNextButtonEnabled() && !DemoMode.demoMode) { // if true => we did not yet reach SUCCESS

                purchaseDialogHelper.showExitDialog(); // if exit is chosen - finish() is called. the next else is skipped.
            } else if (!KioskSettings.getInstance(this).isKioskModeActivated()) {
                finish();
            }
        } else if (slidingUpPanelLayout.getPanelState() != PanelState.COLLAPSED
                   && slidingUpPanelLayout.getPanelState() != PanelState.HIDDEN) {
            slidingUpPanelLayout.setPanelState(PanelState.COLLAPSED); // collapses the summary when it is open
        } else if (getCurrentFragment() instanceof GetYourTicketFragment ||
                   getCurrentFragment() instanceof GetYourTicketCashInKioskFragment) {
            // On the ticket-delivery pages back is blocked and only a toast is shown; nothing is
            // popped.
            Toast.makeText(this, R.string.register_get_ticket_backpressed, Toast.LENGTH_LONG).show();
        } else if (getCurrentFragment() instanceof PaymentMPOSFragmentJava) {
            // Leaving the mPOS payment page needs confirmation, because it cancels a running
            // Evlabex payment.
            showReallyLeaveMposAlert();
        } else if (getCurrentFragment() instanceof PurchaseErrorFragment) {
            // Returns from an error to the payment-data step. Flag 0 keeps the named entry, so a
            // stack of SelectTicket, PaymentData and Error becomes SelectTicket and PaymentData.
            // This works because ReplaceFragment names each entry by fragment class name.
            getFragmentManager().popBackStack(PaymentDataFragment.class.getName(), 0);
        } else {
            getFragmentManager().popBackStack();
        }
    }

    private void showReallyLeaveMposAlert()
    {
        // Cancelable dialog: yes cancels the Evlabex payment and then pops the mPOS page, while no
        // and cancel leave everything as it is.
        new AlertDialog.Builder(this)
                .setCancelable(true)
                .setTitle(R.string.register_mpos_signature_back_alert_title)
                .setMessage(R.string.register_mpos_signature_back_alert_msg)
                .setPositiveButton(R.string.yes, (dialog, which) -> {
                    EvlabexManager.getInstance().cancelPayment();
                    getFragmentManager().popBackStack();
                })
                .setNegativeButton(R.string.no, null)
                .show();
    }

    /////////////////////////////////// - Public helper methods - /////////////////////////////////////////

    @Override
    public void onBackStackChanged()
    {
        // Forwards every back stack change to the fragment currently in fragment_holder.
        getCurrentFragment().onBackStackChanged();
    }

    public void setSubtitle(int subtitle)
    {
        // The support action bar can be null, for example if no toolbar is set, so every action
        // bar call here is guarded.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setSubtitle(subtitle);
        }
    }

    /**
     * called when activity is really started (no orientation change) or when recover from error is needed.
     */
    public Loader<Object> startLoadingFromScratch()
    {
        // Destroying first makes restartLoader create a fresh PurchaseInitialLoaderObjectLoader,
        // so retries never reuse a finished loader. The activity's intent extras are passed as its
        // arguments.
        getLoaderManager().destroyLoader(R.id.load_purchase_detail);
        return getLoaderManager().restartLoader(R.id.load_purchase_detail, getIntent().getExtras(), this);
    }

    /////////////////////////////////// - LOADER - /////////////////////////////////////////

    @Override
    public synchronized Loader<Object> onCreateLoader(int id, Bundle bundle)
    {

        // The progress views may only be touched on the main thread, so a call from any other
        // thread is posted through runOnUiThread.
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            runOnUiThread(() -> showProgress(true));
        } else {
            showProgress(true);
        }

        // Each id reads the bundle keys written by its matching API helper method further down.
        // Every case except load_purchase_detail needs a non-null bundle, and an unknown id yields
        // a null loader.
        switch (id) {

            case R.id.load_purchase_detail:
                return new PurchaseInitialLoaderObjectLoader(this);

            case R.id.load_reservate_tickets:
                return new ReserveTicketObjectLoader(this, (ReserveTicketRequest) bundle.getSerializable("reservateTicketsRequest"));

            case R.id.load_validate_buyeruserdata:
                return new ValidateBuyerUserDataObjectLoader(this, (Content) bundle.getSerializable("content"),
                        bundle.getLong("paymentId"), bundle.getLong("eventId"));

            case R.id.load_validate_ticketuserdata:
                return new ValidateTicketUserDataObjectLoader(this, (Content) bundle.getSerializable("content"),
                        bundle.getLong("paymentId"), bundle.getLong("eventId"));

            case R.id.load_finalize_payment:
                // paymentStatus is null when the five-argument finalizePayment overload was used.
                return new FinalizePaymentDataObjectLoader(this, bundle.getLong("paymentId"), bundle.getLong("eventId"),
                        bundle.getString("uri"), bundle.getString("method"), bundle.getString("paymentType"), bundle.getString("paymentStatus"));

            case R.id.load_finish_purchase:
                return new FinishPurchaseObjectLoader(this, (Content) bundle.getSerializable("content"),
                        bundle.getLong("paymentId"), bundle.getLong("eventId"),
                        bundle.getString("badgeLink"), bundle.getStringArray("badgePngLinks"), bundle.getString("ticketLink"),
                        bundle.getString("invoiceLink"), bundle.getString("email"),
                        bundle.getString("eposSaleId"));

            case R.id.load_extend_timeout:
                return new ExtendTimeOutObjectLoader(this, bundle.getLong("paymentId"), bundle.getString("apiKey"),
                        bundle.getLong("extendTime"));

        }
        return null;
    }

    @Override
    public synchronized void onLoadFinished(Loader<Object> loader, Object object)
    {
        // Logged with an empty tag, like the other log calls in this class.
        Log.v("", "loader:" + loader + " Data:" + object);

        // A null result and an ErrorManager result both go to onError; null is turned into
        // ErrorCode.UNKNOWN there.
        if (object != null && !(object instanceof ErrorManager)) {
            switch (loader.getId()) {
                case R.id.load_purchase_detail:
                    onLoadPurchaseDetailFinished((PurchaseData) object);
                    break;

                case R.id.load_validate_buyeruserdata:
                case R.id.load_validate_ticketuserdata:
                case R.id.load_finalize_payment:
                case R.id.load_reservate_tickets:
                    // These four calls all answer with a PurchaseResponse and share one handler
                    // that advances the flow.
                    onPurchaseResponseUpdate((PurchaseResponse) object);
                    break;

                case R.id.load_finish_purchase:
                    onPurchaseFinished((FinishPurchaseObject) object);
                    // The finish-purchase loader is destroyed here and the method returns early.
                    // The progress overlay stays visible and next stays disabled while printing
                    // runs and the activity reloads.
                    getLoaderManager().destroyLoader(loader.getId());
                    return; // do not remove progressbar...

                case R.id.load_extend_timeout:
                    timeoutComponent.onExtendTimeOutResponse((ExtendTimeOutResponse) object);
                    break;

            }
        } else {
            onError((ErrorManager) object);
        }

        // The overlay is hidden and the next button re-enabled for every other result, success or
        // error alike.
        showProgress(false);

        // Destroying the loader after delivery keeps a finished result from being delivered again
        // when the LoaderManager reattaches. The next request for the same id then builds a new
        // loader.
        getLoaderManager().destroyLoader(loader.getId());
    }

    /**
     * true shows the progress bar and overlay and disables next; false hides both and enables next
     * again. Other code reads the next button's state, for example onBackPressed.
     */
    public void showProgress(boolean showProgress)
    {
        if (showProgress) {
            getSummaryExpandView().setNextButtonEnabled(false);
            progressBar.setVisibility(View.VISIBLE);
            semiTransparent.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
            semiTransparent.setVisibility(View.GONE);
            getSummaryExpandView().setNextButtonEnabled(true);
        }
    }

    /**
     * Nothing is cached from loader results, so a reset needs no cleanup.
     */
    @Override
    public void onLoaderReset(Loader<Object> loader)
    {

    }

    /////////////////////////////////// - SPECIFIC LOADER FINISHED METHODS - /////////////////////////////////////////

    private void onLoadPurchaseDetailFinished(PurchaseData object)
    {
        // Must be stored first, because adaptActionbarToPurchaseMode and the fragment created
        // below read purchaseData.
        this.purchaseData = object;
        // true lets a draft purchase show its draft dialog once after the initial load.
        adaptActionbarToPurchaseMode(true);
        replaceFragment("selectTicket", purchaseData);
        // The tutorial appears only when the event offers mPOS payment, Evlabex is not ready, and
        // the user has not hidden the tutorial.
        if (isMPosPaymentEnabledInEvent() && !isEvlabexAccessible() && !isUserClickedDontShowEvlabexTutorial()) {
            showEvlabexTutorial();
        }
    }

    private void showEvlabexTutorial()
    {
        // The dialog is handed over in a Message so it is shown on a later turn of the current
        // thread's looper. This keeps the fragment transaction out of the onLoadFinished call that
        // leads here.
        Message m = new Message();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_DIALOG_TAG, TAG_TUTORIAL);
        TutorialDialogFragment dialogFragment = new TutorialDialogFragment();
        m.obj = dialogFragment;
        m.setData(bundle);
        new Handler(new Dialog()).sendMessage(m);
    }

    private boolean isMPosPaymentEnabledInEvent()
    {
        // Returns true as soon as one payment type equals the mPOS type string. A null purchase or
        // a null type list gives false.
        boolean isMPosPaymentAllowed = false;
        if (purchaseData != null && purchaseData.getPaymentTypes() != null) {
            for (PaymentType type : purchaseData.getPaymentTypes()) {
                if ("PAYMENT_TYPE_ONLOCATION_MPOS".equals(type.type)) {
                    isMPosPaymentAllowed = true;
                    break;
                }
            }
        }
        return isMPosPaymentAllowed;
    }

    private boolean isEvlabexAccessible()
    {
        // Requires that the Evlabex start has finished and that at least one device was
        // discovered.
        return EvlabexManager.getInstance().startFinished && EvlabexManager.getInstance().discoveredDevices.size() >= 1;
    }

    private boolean isUserClickedDontShowEvlabexTutorial()
    {
        // true once the user has chosen to hide the tutorial in TutorialSettings.
        return TutorialSettings.isTutorialHidden(this);
    }

    private void onPurchaseResponseUpdate(PurchaseResponse object)
    {
        // Copies the server's payment id, type and summary into the shared data; addNextStep
        // records each next step received.
        purchaseData.setPaymentId(object.paymentId);
        purchaseData.setPaymentType(object.paymentType);
        purchaseData.setSummary(object.summary);
        purchaseData.addNextStep(object.nextStep);

        getSummaryExpandView().setSummary(purchaseData);

        // Passes every response on to the timeout component as well.
        timeoutComponent.onNewPurchaseResponse(object);

        // The flow moves on only when the response names a next step type and the payment-data
        // checks pass. A failed check has already routed an error through onError.
        if (object.nextStep != null && object.nextStep.type != null && doPaymentDataChecks(object)) {
            replaceFragment(object.nextStep.type, purchaseData);
        } else {
            Log.w("", "No correct next step provided in response. will not go to next step. data=" + object);
        }
    }

    private void onPurchaseFinished(@NonNull FinishPurchaseObject object)
    {
        // Stored before printing starts. isPrinting depends on it, and the printing-error retry
        // runs onPurchaseFinished again with the same object.
        getPurchaseData().finishPurchaseObject = object; // copy this in case the printing needs to be restarted in error case

        // The print framework needs API 19 (KitKat). On older devices, or with both print flags
        // off, the order is shown as successful right away.
        if ((object.printFile || object.printZebra) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)) {
            print(object);
        } else {
            showOrderSuccessfulAndRestart();
        }
    }

    private void showOrderSuccessfulAndRestart()
    {
        Toast.makeText(this, R.string.register_finalize_alert_order_successful, Toast.LENGTH_LONG).show();
        // A successful order reloads the activity, which starts a new purchase from scratch.
        PurchaseHelper.reloadActivity(this);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void print(FinishPurchaseObject object)
    {
        // Zebra badges are sent only if the response asks for it, the PNG links exist and
        // automatic Zebra printing is on in the settings. Each link is sent as its own Bluetooth
        // print.
        boolean shouldPrintZebra = object.printZebra && object.badgePngLinks != null && SettingsManager.getInstance(this).getAutomaticZebraPrinting();
        if (shouldPrintZebra) {
            for (String path : object.badgePngLinks) {
                BluetoothConnectionService.print(path, object.eventId, this);
            }
        }

        boolean shouldPrintFile = object.printFile;
        // When only Zebra printing was requested, success is shown right after the Bluetooth
        // prints are started; their outcome is not awaited.
        if (!shouldPrintFile) { // should only print zebra
            showOrderSuccessfulAndRestart();
            return;
        }

        // so it should print the generic pdf...
        PrintManager printManager = (PrintManager) this.getSystemService(Context.PRINT_SERVICE);
        // The job name gets a weekday-and-time stamp, so jobs started at different times are named
        // differently in the system print queue.
        String systemTimeString = DateUtils.formatDateTime(this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_WEEKDAY);
        PrintJob mPrintJob = printManager.print("EasyEntry Document " + systemTimeString, new PDFPrintDocumentAdapter(object.fileToPrint), null);

        Handler handler = new Handler();
        // The print job's state is first checked after 1000 ms and then polled by the runnable
        // below.
        handler.postDelayed(getNewPrintJobCheckingRunnable(handler, mPrintJob), 1000);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private Runnable getNewPrintJobCheckingRunnable(Handler handler, PrintJob mPrintJob)
    {
        // Polls the job's state on the same handler. Example: STATE_QUEUED reposts a check after
        // 300 ms. STATE_FAILED cancels the job and keeps polling, so a later check sees
        // STATE_CANCELED and raises PRINTING_EXCEPTION, which handleErrorOnPrinting turns into a
        // retry dialog. STATE_COMPLETED shows success and reloads.
        return () -> {
            PrintJobInfo printJobInfo = mPrintJob.getInfo();
            List<Integer> stateList = new ArrayList<>();
            stateList.add(PrintJobInfo.STATE_CREATED);
            stateList.add(PrintJobInfo.STATE_QUEUED);
            stateList.add(PrintJobInfo.STATE_STARTED);
            stateList.add(PrintJobInfo.STATE_BLOCKED);
            // check again every 300 msec while the job is still pending
            if (printJobInfo == null || stateList.contains(printJobInfo.getState())) {
                handler.postDelayed(getNewPrintJobCheckingRunnable(handler, mPrintJob), 300);
            } else {
                if (printJobInfo.getState() == PrintJobInfo.STATE_FAILED) {
                    // The job is cancelled rather than reported here, so the report happens once,
                    // in the STATE_CANCELED branch.
                    mPrintJob.cancel();
                    handler.postDelayed(getNewPrintJobCheckingRunnable(handler, mPrintJob), 300);
                } else if (printJobInfo.getState() == PrintJobInfo.STATE_COMPLETED) {
                    showOrderSuccessfulAndRestart();
                } else if (printJobInfo.getState() == PrintJobInfo.STATE_CANCELED) {
                    // Also reached when the user cancels the job in the system print UI.
                    // isPrinting is then true, so onError shows the print retry dialog.
                    onError(new ErrorManager(ErrorCode.PRINTING_EXCEPTION));
                } else {
                    Log.e("", "Unknown State ");
                    // should never happen...
                }
            }
        };
    }

    /**
     * executes some spot-check on the content data returned in a response
     */
    private boolean doPaymentDataChecks(PurchaseResponse object)
    {
        // Only the paymentData step is checked. Its uri and method are stored for the later
        // finalizePayment call, and the step fails with NO_PAYMENT_OPTIONS_AVAILABLE when its
        // content is missing or has no valid payment types. Every other step passes.
        boolean noErrors = true;

        if ("paymentData".equals(object.nextStep.type)) {
            purchaseData.finalizePaymentUri = object.nextStep.uri;
            purchaseData.finalizePaymentMethod = object.nextStep.method;

            if (object.nextStep.content == null || !PurchaseConstants.hasValidPaymentTypes(object.nextStep.content.paymentTypes)) {
                onError(new ErrorManager(ErrorCode.NO_PAYMENT_OPTIONS_AVAILABLE));
                noErrors = false;
            }
        }

        return noErrors;
    }

    /////////////////////////////////// - C / R   methods - /////////////////////////////////////////

    public void replaceFragment(String nextStepType, Object data)
    {
        Message m = new Message();
        // PurchaseHelper builds the fragment for the step type, with kiosk mode taken into
        // account. The message defers the transaction to the ReplaceFragment callback on a later
        // looper turn.
        m.obj = PurchaseHelper.getPurchaseFragment(nextStepType, data, KioskSettings.getInstance(this).isKioskModeActivated());
        new Handler(new ReplaceFragment()).sendMessage(m);
    }

    public void restartLoaderForFragment(BasePurchaseFragment fragment)
    {
        // A SelectTicketFragment restarts the initial purchase-detail load, which rebuilds the
        // flow from the first page.
        if (fragment instanceof SelectTicketFragment) {
            startLoadingFromScratch();
        } else {
            throw new RuntimeException("To Be Done! Please feel free to implement this!");
        }
    }

    public void shouldDisplayHomeUp(boolean shouldDisplay)
    {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(shouldDisplay);
        }
    }

    public void setBottombarMoveWithSoftkeyboard(boolean shouldMoveWithKeyboard)
    {
        // true keeps the keyboard visible and resizes the window so the bottom bar moves above it;
        // false hides the keyboard and pans the window instead.
        if (shouldMoveWithKeyboard) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        } else {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
    }

    public void popBackStack()
    {
        // Sends an empty message so the pop happens on a later looper turn through
        // PopFragmentBackstack.
        Message m = new Message();
        new Handler(new PopFragmentBackstack()).sendMessage(m);
    }

    /////////////////////////////////// - Private methods - /////////////////////////////////////////

    private void adaptActionbarToPurchaseMode(boolean shouldDisplayDialog)
    {
        // Without an action bar nothing is restyled, and the draft dialog is not shown either.
        if (getSupportActionBar() == null) {
            return;
        }

        // Requires purchaseData to be set. DRAFT returns early when the draft title is already
        // showing, so the yellow bar and the dialog are applied only once. NORMAL always resets
        // the bar colour and the title.
        switch (purchaseData.mode) {
            case DRAFT:
                if (getTitle().toString().equalsIgnoreCase(getString(R.string.event_entry_master_title_register_draft_droid))) {
                    return;
                }
                getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.yellow)));
                setTitle(getString(R.string.event_entry_master_title_register_draft_droid));
                if (shouldDisplayDialog) {
                    purchaseDialogHelper.showDraftDialog();
                }
                break;

            case NORMAL:
                getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.new_petrol)));
                setTitle(getString(R.string.event_entry_master_title_register));
                break;
        }
    }

    /////////////////////////////////// - API CALL HELPER METHODS - /////////////////////////////////////////

    public void reserveTicketsOnline(List<Ticket> tickets)
    {
        // The request goes under the key that onCreateLoader reads for load_reservate_tickets.
        // restartLoader replaces any reservation loader still running.
        ReserveTicketRequest reservateTicketsRequest = new ReserveTicketRequest(tickets);
        Bundle b = new Bundle();
        b.putSerializable("reservateTicketsRequest", reservateTicketsRequest);
        getLoaderManager().restartLoader(R.id.load_reservate_tickets, b, this);
    }

    public void validateBuyerUserData(Content content, Long paymentId, Long eventId, boolean backPressed)
    {
        Bundle b = new Bundle();
        b.putSerializable("content", content);
        // paymentId and eventId are unboxed by putLong, so they must be non-null or this throws
        // NullPointerException.
        b.putLong("paymentId", paymentId);
        b.putLong("eventId", eventId);
        b.putBoolean("back", backPressed);
        getLoaderManager().restartLoader(R.id.load_validate_buyeruserdata, b, this);
    }

    public void validateTicketUserData(Content content, Long paymentId, Long eventId, boolean backPressed)
    {
        Bundle b = new Bundle();
        b.putSerializable("content", content);
        b.putLong("paymentId", paymentId);
        b.putLong("eventId", eventId);
        b.putBoolean("back", backPressed);
        getLoaderManager().restartLoader(R.id.load_validate_ticketuserdata, b, this);
    }

    public void finalizePayment(String uri, String method, Long paymentId, Long eventId, String paymentType)
    {
        // Delegates with a null payment status, which is stored as a null string in the bundle.
        finalizePayment(uri, method, paymentId, eventId, paymentType, null);
    }

    public void finalizePayment(String uri, String method, Long paymentId, Long eventId, String paymentType, String paymentStatus)
    {
        Bundle b = new Bundle();
        b.putLong("paymentId", paymentId);
        b.putLong("eventId", eventId);
        b.putString("paymentType", paymentType);
        b.putString("uri", uri);
        b.putString("method", method);
        b.putString("paymentStatus", paymentStatus);
        getLoaderManager().restartLoader(R.id.load_finalize_payment, b, this);
    }

    public void finishPurchase(Content content, Long paymentId, Long eventId, String badgeLink, String[] badgePngLinks, String ticketLink, String invoiceLink, String email)
    {
        Bundle b = new Bundle();
        b.putSerializable("content", content);
        b.putLong("paymentId", paymentId);
        b.putLong("eventId", eventId);
        b.putString("badgeLink", badgeLink);
        b.putStringArray("badgePngLinks", badgePngLinks);
        b.putString("ticketLink", ticketLink);
        b.putString("invoiceLink", invoiceLink);
        b.putString("email", email);
        // The sale id comes from purchaseData rather than a parameter, so purchaseData must be set
        // before this call.
        b.putString("eposSaleId", getPurchaseData().saleId);
        getLoaderManager().restartLoader(R.id.load_finish_purchase, b, this);
    }

    /////////////////////////////////// - Getters and Setters - /////////////////////////////////////////

    public PurchaseData getPurchaseData()
    {
        return purchaseData;
    }

    public BasePurchaseFragment getCurrentFragment()
    {
        // Returns whatever fragment is in fragment_holder, or null when the holder is empty. The
        // cast assumes only BasePurchaseFragment subclasses are placed there.
        return (BasePurchaseFragment) getFragmentManager().findFragmentById(R.id.fragment_holder);
    }

    /////////////////////////////////// - Bottombar Methods - /////////////////////////////////////////

    @OnClick(R.id.bottombar_container)
    public void onNextPressed(View v)
    {
        // An open summary is collapsed first, and the press is then passed on to the current
        // fragment.
        if (slidingUpPanelLayout.getPanelState() != PanelState.COLLAPSED
            && slidingUpPanelLayout.getPanelState() != PanelState.HIDDEN) {
            slidingUpPanelLayout.setPanelState(PanelState.COLLAPSED); // summary is closed in this way... if summary is open and next is hit - it will close summary.
        }

        BasePurchaseFragment basePurchaseFragment = getCurrentFragment();
        if (basePurchaseFragment != null) {
            basePurchaseFragment.onNextClicked();
        } else { // should never run in here... If it runs in here - start fresh
            Log.w("", "Error! Next was pressed with no fragment shown...");
            // The activity is reloaded when no fragment is shown, which restarts the purchase.
            PurchaseHelper.reloadActivity(this);
        }
    }

    /////////////////////////////////// - Error hndling - //////////////////////////////////////////////////

    public void onError(ErrorManager error)
    {
        // A null error is treated as ErrorCode.UNKNOWN, so the handlers below always get an
        // ErrorManager.
        if (error == null) {
            error = new ErrorManager(ErrorCode.UNKNOWN);
        }

        BasePurchaseFragment baseFragment = getCurrentFragment();
        boolean hasBeenHandledByBasefragment = false;

        // The order matters. A printing error during printing wins first, then any error while a
        // timeout extension is running, then errors with no page shown yet. Only after that does
        // the current fragment get a chance.
        if (isPrinting() && error.getErrorCode().equals(ErrorCode.PRINTING_EXCEPTION)) {
            hasBeenHandledByBasefragment = handleErrorOnPrinting();
        } else if (timeoutComponent.isRequestRunning) {
            hasBeenHandledByBasefragment = handleErrorOnTimeoutExtension(error);
        } else if (baseFragment == null) {
            hasBeenHandledByBasefragment = handleErrorOnFirstPage(error);
        } else {
            hasBeenHandledByBasefragment = handleErrorOnFragment(error, baseFragment);
        }

        if (!hasBeenHandledByBasefragment) { // if base does not handle it - then general switching the fragment to error.
            replaceFragment("error", error);
        }
    }

    private boolean isPrinting()
    {
        // true from the moment a finished purchase is stored in onPurchaseFinished, until the
        // activity reloads.
        return getPurchaseData() != null && getPurchaseData().finishPurchaseObject != null;
    }

    private boolean handleErrorOnPrinting()
    {
        // Returns true even while finishing, so no error fragment replaces the screen in either
        // case.
        if (!isFinishing()) {
            // Any earlier default dialog is dismissed before the new one is assigned, so only one
            // is held and shown.
            purchaseDialogHelper.dismissDefaultDialogs();

            purchaseDialogHelper.defaultDialog = ErrorManager.createGeneralAlert(ErrorCode.PRINTING_EXCEPTION, this,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            // Retry runs the stored finished purchase through onPurchaseFinished
                            // again, which prints again. Without a stored object the activity
                            // reloads instead.
                            if (getPurchaseData() != null && getPurchaseData().finishPurchaseObject != null) {
                                onPurchaseFinished(getPurchaseData().finishPurchaseObject);
                            } else {
                                PurchaseHelper.reloadActivity(PurchaseActivity.this);
                            }
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            // In kiosk mode, giving up on printing still counts as a finished
                            // order and restarts the purchase. Otherwise the user stays on the
                            // page, with the progress overlay left by load_finish_purchase hidden.
                            if (KioskSettings.getInstance(PurchaseActivity.this).isKioskModeActivated()) {
                                showOrderSuccessfulAndRestart();
                            } else {
                                purchaseDialogHelper.dismissDefaultDialogs();
                                showProgress(false); // else we will keep the progress visible...
                            }
                        }
                    });

            purchaseDialogHelper.defaultDialog.show();
        }
        return true;
    }

    private boolean handleErrorOnTimeoutExtension(ErrorManager error)
    {
        GenericPurchaseErrorHandler errorHandler = new GenericPurchaseErrorHandler(this, new GenericPurchaseErrorHandler.Callback() {
            @Override
            public void onRetryLoadingClicked(PurchaseActivity activity)
            {
                // Retry after the reservation has already timed out reloads the activity, if it is
                // still active. Otherwise the extend-timeout request is sent again.
                if (timeoutComponent.isReservationTimeout) {
                    if (PurchaseHelper.isActivityStillActive(PurchaseActivity.this)) {
                        Log.w("", "Error happened and was handled while timeoutComponent requested timeoutExtension. User clicked retry, but time is over... reloading activity");
                        PurchaseHelper.reloadActivity(PurchaseActivity.this);
                    }
                } else {
                    Log.w("", "Error happened and was handled while timeoutComponent requested timeoutExtension. User clicked retry. sendung ExtendTimeoutRequest again...");
                    timeoutComponent.requestExtendTimeout();
                }
            }
        });

        // The handler's result decides the outcome: true means it dealt with the error, false lets
        // onError show the error fragment.
        return errorHandler.setError(error);
    }

    private boolean handleErrorOnFirstPage(ErrorManager error)
    {
        if (error.getErrorCode() == ErrorCode.NO_INTERNET_CONNECTION) {
            return false; // let onError show the error fragment
        }

        GenericPurchaseErrorHandler errorHandler = new GenericPurchaseErrorHandler(this, new GenericPurchaseErrorHandler.Callback() {
            @Override
            public void onRetryLoadingClicked(PurchaseActivity activity)
            {
                Log.w("", "Error happened and was handled with no fragment in the activity. User clicked retry. starting loading from scratch.");
                // With no page shown yet, retry can only restart the initial purchase-detail load.
                startLoadingFromScratch();
            }
        });

        return errorHandler.setError(error);
    }

    private boolean handleErrorOnFragment(ErrorManager error, BasePurchaseFragment fragment)
    {
        // The current fragment decides whether it can show the error itself; false falls back to
        // the error fragment.
        return fragment.setError(error);
    }

    public void hideKeyboard()
    {
        View view = this.getCurrentFocus();
        // Without a focused view there is no window token to use, so the keyboard is left as it
        // is.
        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public SummaryExpandView getSummaryExpandView()
    {
        return summaryExpandView;
    }

    /////////////////////////////////// - Inner classes - /////////////////////////////////////////

    private class ReplaceFragment
            implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg)
        {
            // A null fragment or a finishing activity drops the message without any transaction.
            Fragment fragment = (Fragment) msg.obj;
            if (fragment == null || isFinishing()) {
                return true;
            }
            String fragmentTag = fragment.getClass().getName();

            FragmentManager fragmentManager = getFragmentManager();
            // popBackStackImmediate returns true when an entry with this class name is on the
            // stack, and pops down to it. A step already visited is then reused. Example: with
            // SelectTicket, PaymentData and Error stacked, a PaymentData fragment pops Error and
            // adds nothing. A new transaction is made only when no fragment with that tag exists
            // either.
            if (!fragmentManager.popBackStackImmediate(fragmentTag, 0) // if fragment already shown
                && fragmentManager.findFragmentByTag(fragmentTag) == null) { // handle doubleclicks
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(fragmentHolder.getId(), fragment, fragmentTag);
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                // The back stack entry is named by the fragment class name, which is what this pop
                // and the popBackStack call in onBackPressed look for.
                transaction.addToBackStack(fragmentTag);
                transaction.commit();
            }
            return true;
        }
    }

    private class PopFragmentBackstack
            implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg)
        {
            try {
                // Skipped while finishing. Any exception from the pop, such as an
                // IllegalStateException after state was saved, is printed and swallowed.
                if (!isFinishing()) {
                    getFragmentManager().popBackStack();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
    }

    private class Dialog
            implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg)
        {
            DialogFragment dialogFragment = (DialogFragment) msg.obj;
            // The tag comes from the message data when it has a KEY_DIALOG_TAG entry; otherwise
            // DEFAULT_DIALOG is used.
            String dialogTag = msg.getData() == null || !msg.getData().containsKey(KEY_DIALOG_TAG) ? DEFAULT_DIALOG : msg.getData().getString(KEY_DIALOG_TAG);
            if (dialogFragment == null || isFinishing()) {
                return true;
            }
            // Shown through the activity's FragmentManager under the chosen tag, on a later looper
            // turn than the code that posted it.
            dialogFragment.show(getFragmentManager(), dialogTag);
            return true;
        }
    }

    @NonNull
    private byte[] dummyPic()
    {
        // getBytes encodes the literal's characters with the platform default charset. No Base64
        // decoding happens, so the returned bytes are the encoded text itself.
        return ("iVBORw0KGgoAAAANSUhEUgAAAIAAAACACAYAAADDPmHLAAAIpUlEQVR42u2dD2hVVRjAj+0Pc05b4mSlw5UaSycqarVS2qqByIQsKwdWWopERpp/UhJKSjBUDLSyMpwVKVgtSklJcpXRREXBycytNJpozXI2nXPvbev7vPfB3d19993z3r3vnPPO994OPA9s95537zu/dd+69557bhxFa00d0BQixkACaQwJoDgmgOSSA5pAAmkMCaA4JoDkkgOaQAJpDAmiOkgJsP/B0PiTjIGqeKfu4XYL6lELSBHVpFF0XXlQVoAKSbyB2QqNXCq7LEkjWQ7wOdVktum14UVWAQZDUQ2D6ODT854LqUQzJYYh0iClQj1rRbcOLkgIg0PgzIdkFcRFiPDR+U5I/HzsdOx9/itbC568U3SbxoKwACHTCNkjmQOyGDpie5M9+A5JVEMchJsHnh0W3RzyoLkAuJCcghkIshE54J0mfey8kP0Fgp2Pn14lui3hRWgDEHIEfgLgCMQY642yU7XIgGQFRyIyxwxDbJn9BtEBg/lNQTotLOXjoL4JYCtttEN0GiaC8AAh0ykZIFkHgIAwHY2FzoDgV4iGIiRDFnMXimOIgxA8QeyNiQbmbIFkIUQNRruqhP0KqCJAFyTFmfCu3MuNbXsqM0blf4G/9foilLMbRRiVSRQAcC+A3c3aSPhKPDHj6eUH0vieK0gKYp2ILIN6EyE3yx+MVyM0Qa6KNF1RAWQGg8/H8G08DxwmuCo4VngcJdotuk3hQUgDo/BcgeZv5+xufKHg0WKzaoFApAcxD/ofMuPgjI8qNDZQRwDz/3gFRIbouMTgFUaaKBEoIYH7zq5lL5xcXVISKh1WEMtP7Zl+60tRee3pbWvN/jRl+1WFs4YzQqKFTOzPSs7L+bmloq22oymi52hStfGUkUEWAyDV/R4bnTwndXzSvR2eEO6+Hqg8tv+laR0taop8/eui00IQRT/Yov+36pY7qQ8syO7tC0bLhRakyGeYruCG9AND5eJq3xW2baeNfuzro5jv62f9+uPGztvqmfdmJ1uHReza05vQd1N/+9x9Pvtt8tvlQnkvWKhBgroh284rUAkDn45U9vMKX5bbdjLvXXe6fPfhm+9+PnfkidOKPrxP+GXjivk2XszIH9Cq/9tft/54+//3AGNmFzVfwguwC4B23ybG2mzi8MjSqYGqvjt5zdHXHP62/ZyZaj5I7nw2PvO2BHqecXd1doS9/eZm1dVyKJRiOA+6S9WKRtAJA589ixqg/JulpWezBMYvb83OLbhwpuru7u4407uisP7fPl0Egll8+dnk4b8DwGxJ0doU7fq7/IA0O/17HF+tBgGUi2jEWMgvQwIzbt54ZmDOsIzvzlrbm1t9yr4dafa/T4AEj2zPT+7XHUT4OBG+X8axASgEskz5TiVUgwBrRlbAjqwB4zv+I6Hr4DE4bLxBdCTvSCWBe8WtmMUb+ilIi28xhGQXAWTzfiq5HQEj37ICMAkRm26YiSZ+9HAsZBcDBn+w3fOLlAghwq+hKWJFRAJzmzTuBUyUyZJozIJ0ARHIhATSHBNCcwAUwz+vxNx3P62M+Q28++5+K1wAiXHCbI2DuP94FxXFCXdA3kQITAHYEn9fDUzq8qWPtUJwt8xbsWFWUfPiYV2mQOy0YnCRS47DfuM/rmPEUk5W9ELshz/EgKhOIAOZ9fOzIfJfNPoWYax8R6ygA7PNLzJjlHA1so8og5hX4LoDtid1Y9LpBopsAHDe+8GfD9yeRgxDgVWY8qeMF3KkC2KmLlvy6CYArnRR5zOv7lcQgBODZIQSfqtliya+NAObTTcc48oYhr28znZEgBOjmzLIZdupFS36dBJjDjMfbPAN5fe0zGQToMXOWBHCHBFAfEsAGCcABCaA+JIANEoADEkB9SAAbJAAHJID6kAA2SAAOSAD1IQFskAAckADqQwLYIAE4IAHUhwSwQQJwQAKoDwlggwTggARQHxLABgnAAQmgPiSADRKAAxJAfUgAGyQABySA+pAANkgADlJRgK2wU/Mt+UkAF1QQ4DxzfyzcTo/Xr2omAO7nAZ7MKgiAL3Wax5EFl1I/ZcmvkwC4cMafzHiXsReOQN5JflYmCAFwhW9cH8DLMi87YYcqbfm1EcDc3yWQrPeYd7rf7ycMaoWQmcxY69/tvX74rS+xr4GjoQDYRthWM2PkC+SdA0GuEYRr/uL7fO1r/uNyJ1XMeMniFYd8Wglg7jNKgAtrrGC9j5z4BVkBed4PojKBrhJm7lgpxARzx84x41XsTS55tBPAsu+4vM7DEKOZ8UU5yYz2CuzNY9KtE6izACIgAZIPCeAGCZBcSIDkQwK4QQIkFxIg+ZAAbpAAyYUESD5SvTlMRgE+gWS26HoESJ51aVzRyCgAvjCyWnQ9AqIWOr9EdCWsSCcAAhJ8x4xLoqkEXtrFw/8R0RWxIqsA+JaR91jq/BTgvY+nZBr8RZBSgAjm3ILJUf6NK5K/wlnkRxAHPWzHNU2LmW9BifI/fGP4fpleFWdFagHciGc6FTPeUFLloWzeeY01UG6Z6DaJBxLAuWwSQHZIAH8gAZzLJgFkhwTwBxLAuWwSQHZIAH8gAZzLJgFkhwTwBxLAuWwSQHZIAH8gAZzLJgFkhwTwBxLAuexrzNvTzRHwbl+56DaJB5UFwFvFDZzZPD1eDWXj4+3FHOX2eP+xSigrAAIddQaSQo+b4wOWeU5PJDuUuxGSRRxVmQHlfiW6PeJBdQEWQLLF4+ZroZNWeiyXZ5ELnAwyRtYJH7FQWgAEOmsXi724As4CKud5zBrKfQ6SrTE2w6PJFCj3uOh2iJdUEADXIFgHsZA5r0iyE2K+l0O/Q9mzmLHIhdMaPnXMmOenbOcjygsQATqrEJLHIHLMP+G3fQ90UF2C5WJ5KMIQy5+PMmPhBiUP+1ZSRgAiPkgAzSEBNIcE0BwSQHNIAM0hATSHBNAcEkBzSADNIQE0hwTQnP8B30e5vbvaXvsAAAAASUVORK5CYII=")
                .getBytes();
    }
}
