/*
 * Runs card-terminal payments through the SDK's card-present controller, which it casts to
 * ThyronController. Discovery lists bonded Bluetooth or USB terminals, connectAndConfigure
 * connects and applies firmware or configuration updates, and startPaymentFlow connects, fetches
 * the terminal configuration from the backend on a worker thread and then starts a transaction
 * whose card entry type depends on SEPA mode, contactless support and cash-back. Controller
 * progress arrives as CNPListener callbacks, which are turned into delegate updates and errors,
 * while online preauthorization, completion posting, offline posting and reversal run as SDK
 * requests whose callbacks carry the flow on. The selected terminal lives in
 * currentDiscoveredDevice, set by a discovery selection or by passing a device, and it must exist
 * before connecting or paying; cancelPaymentFlow clears it.
 */
package de.evlabex.accept.extension.refactor;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.usb.UsbDevice;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import de.evlabex.accept.extension.thyron.SpireBluetoothDevice;
import de.evlabex.accept.extension.thyron.SpireUsbDevice;
import de.evlabex.accept.extension.thyron.ThyronController;
import de.evlabex.accept.extension.thyron.ThyronPreferences;
import de.evlabex.accept.sdk.AcceptSDK;
import de.evlabex.accept.sdk.ApiResult;
import de.evlabex.accept.sdk.L;
import de.evlabex.accept.sdk.OnRequestFinishedListener;
import de.evlabex.accept.sdk.backend.AcceptBackendService;
import de.evlabex.accept.sdk.backend.AcceptTerminalConfiguration;
import de.evlabex.accept.sdk.backend.AcceptTransaction;
import de.evlabex.accept.sdk.cnp.CNPController;
import de.evlabex.accept.sdk.cnp.CNPDevice;
import de.evlabex.accept.sdk.cnp.CardEntryType;
import de.evlabex.accept.sdk.cnp.PreAuthorisationResult;
import de.evlabex.accept.sdk.cnp.observer.AdapterEvent;
import de.evlabex.accept.sdk.cnp.observer.CNPListener;
import de.evlabex.accept.sdk.cnp.observer.ProcessResult;
import de.evlabex.accept.sdk.cnp.observer.ProcessState;
import de.evlabex.accept.sdk.cnp.observer.TerminalEvent;
import de.evlabex.accept.sdk.extensions.Device;
import de.evlabex.accept.sdk.extensions.PaymentFlowController;
import de.evlabex.accept.sdk.model.Payment;
import de.evlabex.accept.sdk.model.TerminalInfo;
import de.evlabex.accept.sdk.model.WCDCode;

import java.util.ArrayList;
import java.util.Currency;
import java.util.List;
import java.util.Set;

/**
 * Mode flags set at construction (useUsb, sepa, supportContactles) pick the transport and
 * transaction type for every later call on the instance, while cashBack, SPm2_CL and
 * lastTransactionFromPreauth change as flows run.
 */
public class AcceptThyronPaymentFlowController extends PaymentFlowController {

    private static final String TAG = AcceptThyronPaymentFlowController.class.getSimpleName();



    /**
     * Substrings matched case-sensitively against bonded Bluetooth device names; a paired device
     * is listed only if its name contains at least one of them, so "PosMate" and "Posmate" are
     * both needed to match either spelling.
     */
    private final String[] terminalNames = {"PosMate", "SPm2", "Posmate", "Spire", "Lecteur"};
    /**
     * Set on the configuration worker thread from the terminal's contactless capability just
     * before a card transaction; when true and cash-back is off, the transaction starts as
     * contactless.
     */
    private boolean SPm2_CL = false;
    /**
     * Holds the constructor's contactlessOnly argument and is passed to TerminalInfo.isContactLess
     * when the card entry type is chosen.
     */
    private boolean supportContactles = true;
    /**
     * Fixed at construction; picks USB or Bluetooth for discovery, for building the CNPDevice
     * handed to connect and for registering listeners.
     */
    private boolean useUsb = false;
    /**
     * When true, startPaymentFlow sets the SEPA transaction type and starts a swipe-only
     * transaction; startSepaPaymentFlow turns it on only for the length of its own call.
     */
    private boolean sepa = false;
    /**
     * Handed to the controller before each transaction, and any value other than off forces
     * contact entry instead of contactless. Only startCashBackPaymentFlow changes it, so the value
     * it sets stays in place for later flows on the same instance.
     */
    private AcceptSDK.CashBack cashBack = AcceptSDK.CashBack.off;

    /**
     * Cleared at the start of each payment flow and filled by a successful preauthorization or
     * offline post; certifyTransaction then sets its status and passes it to onPaymentSuccessful.
     */
    private Payment lastTransactionFromPreauth;

    /**
     * The terminal that connects and payments target; written by testDevicePresetOrUseThis or by a
     * discovery selection, and set to null by cancelPaymentFlow.
     */
    private Device currentDiscoveredDevice = null;

    /**
     * In USB mode, makes sure the SDK's current controller is a ThyronController initialised for
     * USB and reloads the controller by name otherwise. The cast needs a non-null current
     * controller to be a ThyronController, or it throws ClassCastException. Bluetooth mode leaves
     * the controller as it is.
     */
    public AcceptThyronPaymentFlowController(boolean contactlessOnly, boolean useSepa, boolean useUsb) {
        this.supportContactles = contactlessOnly;
        this.currentDiscoveredDevice = null;
        this.sepa = useSepa;
        this.useUsb = useUsb;
        if (useUsb) {
            ThyronController paymentController = (ThyronController) AcceptSDK.getCNPController();
            if (paymentController == null || !paymentController.isInitialisedWithUSB()) {
                L.i(TAG, "AcceptThyronPaymentFlowController load extensions again");
                AcceptSDK.loadCNPControllerByName("SpireExtension", contactlessOnly, true);
            }
        }
    }

    /**
     * Defaults: contactlessOnly true, no SEPA and Bluetooth transport.
     */
    public AcceptThyronPaymentFlowController() {
        this(true, false, false);
    }

    /**
     * The delegate must be a SpireDiscoverDelegate, since both branches cast it. Results and
     * errors go to the delegate, from a worker thread when Bluetooth first has to be switched on.
     */
    @Override
    public void discoverDevices(Context context, DiscoverDelegate discoverDelegate) throws IllegalStateException {
        L.e(TAG, ">>> discover devices");
        if (useUsb) {
            getUsbDeviceForDiscover((SpireDiscoverDelegate) discoverDelegate);
        } else {
            getBTDeviceForDiscover(context, (SpireDiscoverDelegate) discoverDelegate);
        }
    }

    /**
     * Stores the device first and throws IllegalStateException if neither the argument nor a
     * stored device exists. With uploadFw, a firmware download runs before connecting, and its
     * completion triggers the connect with firmware updates allowed; without it, the connect runs
     * at once with updates disallowed.
     */
    @Override
    public void connectAndConfigure(final Context context, final Device device, final ConfigureListener configureListenerDel, boolean uploadFw) {
        testDevicePresetOrUseThis(device);

        if (uploadFw) {
            new DownloadFirmwareAsync(context, new ConfigureListener() {
                @Override
                public void onConfigurationStarted() {
                    configureListenerDel.onConfigurationStarted();
                }

                @Override
                public void onConfigurationInProgress(ConfigProgressState status, String message) {
                    // FW_DOWNLOAD_COMPLETED is not forwarded; it starts the real connection
                    // instead, and every other progress state passes to the caller's listener
                    // unchanged.
                    switch (status) {
                        case FW_DOWNLOAD_COMPLETED:
                            // Connects to currentDiscoveredDevice, which testDevicePresetOrUseThis
                            // already set from the argument unless a later selection or cancel
                            // changed it during the download.
                            connectAndConfigure(currentDiscoveredDevice, configureListenerDel, true);
                            break;
                        default:
                            configureListenerDel.onConfigurationInProgress(status, message);
                    }
                }

                @Override
                public void onConfigureSuccess(boolean restartApplication) {
                    configureListenerDel.onConfigureSuccess(restartApplication);
                }

                @Override
                public void onConfigureError(Error error, String message) {
                    configureListenerDel.onConfigureError(error, message);
                }
            }).execute();
        } else {
            this.connectAndConfigure(currentDiscoveredDevice, configureListenerDel, false);
        }
    }

    /**
     * Registers a configuration listener that replaces any listener set before, then connects.
     * Success is reported when the connection is established or a firmware update finishes, errors
     * come from adapter events, and onProcessFinished is ignored, so the caller hears only through
     * configureListener.
     */
    private void connectAndConfigure(final Device connectedDevice, final ConfigureListener configureListener, boolean canUpdateFw) {
        final ThyronController thyronController = (ThyronController) AcceptSDK.getCNPController();
        L.e(TAG, "connectAndConfigure >>>>>>>>>>>");
        thyronController.setCNPListener(new CNPListener() {
            @Override
            public void onConnectionStarted() {
                configureListener.onConfigurationStarted();
            }

            @Override
            public void onTerminalEvent(TerminalEvent event) {
                switch (event) {
                    case FIRMWARE_UPDATE_AVAILABLE:
                    case FIRMWARE_UPDATE_STARTED:
                        // Both an available and a started firmware update show as one in-progress
                        // state, as do the two configuration update events in the next group.
                        configureListener.onConfigurationInProgress(PaymentFlowController.ConfigProgressState.FW_UPDATE_IN_PROGRESS, null);
                        break;
                    case FIRMWARE_UPDATE_FINISHED:
                        configureListener.onConfigureSuccess(false); // don't restart
                        break;
                    case CONFIG_UPDATE_STARTED:
                    case CONFIG_UPDATE_AVAILABLE:
                        configureListener.onConfigurationInProgress(PaymentFlowController.ConfigProgressState.CONFIGURATION_UPDATE_FILE_COUNTER, null);
                        break;
                    case CONFIG_UPDATE_FINISHED:
                        // The configuration version is recorded only when a last connected device
                        // is known for the current transport; the argument is true for Bluetooth
                        // and false for USB.
                        ThyronPreferences prefs = ThyronPreferences.getInstance(AcceptSDK.getContext());
                        if (prefs.getLastConnectedDevice(!useUsb) != null) {
                            // Save new configuration version number
                            prefs.rememberThyronConfigUpdated(thyronController.getTerminal(), prefs.getThyronConfVerionFromBC());
                        }
                        configureListener.onConfigurationInProgress(PaymentFlowController.ConfigProgressState.CONFIGURATION_UPDATE_FILE_COUNTER, null);
                        break;
                }
            }

            @Override
            public void onConnectionEstablished(boolean restartRequired) {
                if (restartRequired) {
                    // The listener is removed before the restart so that events raised while the
                    // terminal restarts no longer reach this configure listener; the caller is
                    // then told a restart happened.
                    thyronController.setCNPListener(null, useUsb);//prepare for restart
                    thyronController.restartDevice();
                    configureListener.onConfigureSuccess(true);
                } else {
                    configureListener.onConfigureSuccess(false);
                }
            }

            @Override
            public void onProcessStarted() {
                configureListener.onConfigurationStarted();
            }

            @Override
            public void onProcessUpdate(ProcessState processState) {
                // Every process state is forwarded as CONFIG_PROGRESS with the state's enum name
                // as the message.
                configureListener.onConfigurationInProgress(PaymentFlowController.ConfigProgressState.CONFIG_PROGRESS, processState.name());
            }

            @Override
            public void onProcessFinished(ProcessResult processResult, Exception e) {//for error notification different callback onAdapterEvent
            }

            @Override
            public void onAdapterEvent(AdapterEvent adapterEvent) {
                switch (adapterEvent) {
                    case ADAPTER_DISABLING:
                    case ADAPTER_DISABLED:
                        configureListener.onConfigureError(Error.EMV_CONFIGURATION_LOAD_FAILED_CONNECTION_PROBLEM, adapterEvent.name());
                        break;
                    case ADAPTER_ENABLING:
                        configureListener.onConfigurationInProgress(ConfigProgressState.CONFIG_PROGRESS, null);
                        break;
                    case ADAPTER_IDLE:
                        // On ADAPTER_IDLE the action code picks the outcome; codes not listed,
                        // such as 1, produce no callback at all.
                        int actionCode = adapterEvent.getActionCode();
                        switch (actionCode) {
                            case 2: // connection failed
                            case 3: // connection lost
                            case 4: // connection finished
                            case 6: // connection failed critical
                                // In USB mode a connection failure first detaches the listener and
                                // issues a fresh connect with updates disabled, then reports the
                                // error; in Bluetooth mode it only reports.
                                if (useUsb) {
                                    thyronController.setCNPListener(null, true);
                                    thyronController.connect(new SpireUsbDevice(null, connectedDevice.displayName), false, true);
                                }
                                configureListener.onConfigureError(Error.EMV_CONFIGURATION_LOAD_FAILED_CONNECTION_PROBLEM, adapterEvent.toString());
                                break;
                            case 5: // configuration update failed
                                configureListener.onConfigureError(Error.EMV_CONFIGURATION_LOAD_FAILED, adapterEvent.toString());
                                break;
                        }
                }
            }
        }, useUsb);

        // USB devices are built from the display name and Bluetooth devices from the id, the same
        // rule getCnpDeviceNewInstance follows.
        CNPDevice cnpDevice = useUsb ? new SpireUsbDevice(null, connectedDevice.displayName) : new SpireBluetoothDevice(null, connectedDevice.id);
        // canUpdateFw lets the controller apply a firmware update during this connection; the
        // payment path always passes false.
        thyronController.connect(cnpDevice, canUpdateFw, true);
    }

    public void startSepaPaymentFlow(Device connectedDevice, long amountInMinorUnits, Currency currency, final PaymentFlowDelegate paymentFlowDelegate) throws IllegalStateException {
        // sepa is set only for this call and then restored, so later startPaymentFlow calls on
        // this instance keep their own mode.
        boolean previousSepa = this.sepa;
        this.sepa = true;
        try {
            // The finally block restores the mode even when startPaymentFlow throws, and the
            // running flow still uses SEPA because it captures the flag into sepaFlow before
            // returning.
            this.startPaymentFlow(connectedDevice, amountInMinorUnits, currency, paymentFlowDelegate);
        } finally {
            this.sepa = previousSepa;
        }
    }

    /**
     * Requires terminal info that was already read and reports an SPM2; otherwise it throws
     * IllegalStateException before any state changes.
     */
    public void startCashBackPaymentFlow(Device connectedDevice, AcceptSDK.CashBack cashBackLimit, final PaymentFlowDelegate paymentFlowDelegate) throws IllegalStateException {
        if (AcceptSDK.getTerminalInfo() == null) {
            throw new IllegalStateException("Device info not discovered");
        }
        if (!AcceptSDK.getTerminalInfo().isSPM2()) {
            throw new IllegalStateException("Device is not spm2");
        }
        this.cashBack = cashBackLimit;
        // Passes amount 0 and a null currency, so the fetched configuration keeps the SDK's
        // currency code; the stored cash-back value forces a contact transaction.
        this.startPaymentFlow(connectedDevice, 0, null, paymentFlowDelegate);
    }

    private void testDevicePresetOrUseThis(Device connectedDevice) throws IllegalStateException {
        // Throws only when both the argument and the stored device are null. Otherwise a non-null
        // argument is stored whenever its reference differs from the stored one.
        if (connectedDevice == null && this.currentDiscoveredDevice == null) {
            throw new IllegalStateException("Device not found");
        }
        // Example: with device A stored, passing null keeps A, passing A keeps A, and passing B
        // stores B.
        if (connectedDevice != null && connectedDevice != this.currentDiscoveredDevice) {
            this.currentDiscoveredDevice = connectedDevice;
        }
    }

    @Override
    public void startPaymentFlow(Device connectedDevice, long amountInMinorUnits, final Currency currency, final PaymentFlowDelegate paymentFlowDelegate) throws IllegalStateException {
        testDevicePresetOrUseThis(connectedDevice);
        L.e(TAG, ">>> start payment flow");
        // Cleared so that a payment stored by an earlier flow cannot be reported again by this
        // one.
        lastTransactionFromPreauth = null;

        final ThyronController thyronController = (ThyronController) AcceptSDK.getCNPController();
        // Both flags are set before connecting; setSepaTransaction is called again on the worker
        // thread just before the transaction starts.
        thyronController.setWaitForConfirmationForOffline(true);
        thyronController.setSepaTransaction(sepa);
        // Captured now because startSepaPaymentFlow restores the field as soon as this method
        // returns, long before the asynchronous callbacks read it.
        final boolean sepaFlow = sepa;

        // The SDK transaction type follows the same SEPA flag, so SEPA and card payments are
        // recorded under different types.
        AcceptSDK.setPaymentTransactionType(sepa ? AcceptSDK.TransactionType.SEPA_PAYMENT : AcceptSDK.TransactionType.CARD_PAYMENT);
        CNPListener thyronListener = new CNPListener() {
            @Override
            public void onConnectionStarted() {
                Log.d(TAG, "onConnectionStarted (service connected)");
            }

            @Override
            public void onConnectionEstablished(boolean restartRequired) {

                Log.d(TAG, "onConnectionEstablished, restart required: " + restartRequired);
                // On a restart request the controller is restarted instead of fetching
                // configuration; the listener stays registered, so a later established connection
                // runs the other branch.
                if (restartRequired) { //prepare for restart
                    AcceptSDK.getCNPController().restartDevice();
                } else {
                    final TerminalInfo terminalInfo = AcceptSDK.getTerminalInfo();
                    // The serial number is the key for the backend configuration fetch, so without
                    // it the flow stops with a configuration error.
                    if (terminalInfo == null || TextUtils.isEmpty(terminalInfo.serialNumber)) {
                        if (paymentFlowDelegate != null)
                            paymentFlowDelegate.onPaymentFlowError(Error.EMV_CONFIGURATION_LOAD_FAILED, "Can't read terminal serial number.");
                        Log.e(TAG, "onConnectionEstablished terminal info empty");
                    } else {
                        if (paymentFlowDelegate != null)
                            paymentFlowDelegate.onPaymentFlowUpdate(Update.EMV_CONFIGURATION_LOAD);

                        // fetch the terminal configuration before starting the transaction
                        Thread thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                AcceptBackendService.Response<AcceptTerminalConfiguration, Void> configurationResponse = AcceptSDK.fetchTerminalConfiguration(terminalInfo.serialNumber);

                                // No response at all counts as an invalid configuration; an error
                                // of type IO maps to EMV_CONFIGURATION_LOAD_FAILED, and any other
                                // error type maps to
                                // EMV_CONFIGURATION_LOAD_FAILED_CONNECTION_PROBLEM.
                                if (configurationResponse == null) {
                                    if (paymentFlowDelegate != null) {
                                        paymentFlowDelegate.onPaymentFlowError(Error.EMV_CONFIGURATION_INVALID, "");
                                    }
                                } else {
                                    if (configurationResponse.hasError()) {
                                        if (configurationResponse.getError().type == AcceptBackendService.Error.ErrorType.IO) {
                                            if (paymentFlowDelegate != null) {
                                                paymentFlowDelegate.onPaymentFlowError(Error.EMV_CONFIGURATION_LOAD_FAILED, configurationResponse.getError().toString());
                                            }
                                        } else {
                                            if (paymentFlowDelegate != null) {
                                                paymentFlowDelegate.onPaymentFlowError(Error.EMV_CONFIGURATION_LOAD_FAILED_CONNECTION_PROBLEM, configurationResponse.getError().toString());
                                            }
                                        }
                                        Log.e(TAG, "onConnectionEstablished configuration response error");
                                    } else {
                                        AcceptTerminalConfiguration response = configurationResponse.getBody();
                                        // The response is changed before it is used: the
                                        // country-code flag is forced on and the currency starts
                                        // as the SDK currency. Example: a payment with EUR passed
                                        // uses EUR, while the cash-back flow with a null currency
                                        // keeps the SDK currency.
                                        response.useGermanCountryCodeBeforeUnification = true;
                                        response.currencyCode = AcceptSDK.getCurrency();
                                        if (currency != null) {
                                            response.currencyCode = currency.getCurrencyCode();
                                        }

                                        // Cash-back and SEPA are set on the controller just before
                                        // startTransaction so they reflect this flow's captured
                                        // values.
                                        thyronController.setCashBack(cashBack);
                                        thyronController.setSepaTransaction(sepaFlow);

                                        // Entry type: SEPA uses SWIPE; otherwise a
                                        // contactless-capable terminal with cash-back off uses
                                        // CONTACT_LESS, and any other case uses SWIPE_OR_ICC.
                                        // Example: with cash-back set, a contactless terminal
                                        // still starts SWIPE_OR_ICC.
                                        if (sepaFlow) {
                                            Log.d(TAG, "onConnectionEstablished, starting SEPA ");
                                            try {
                                                // An IllegalArgumentException from startTransaction
                                                // becomes an EMV_CONFIGURATION_INVALID error whose
                                                // message is prefixed with the entry mode.
                                                thyronController.startTransaction(CardEntryType.SWIPE, false, response);
                                            } catch (IllegalArgumentException e) {
                                                // This runs on the worker thread started below, so
                                                // the error goes to the delegate.
                                                if (paymentFlowDelegate != null)
                                                    paymentFlowDelegate.onPaymentFlowError(Error.EMV_CONFIGURATION_INVALID, "SEPA" + e.getMessage());
                                            }
                                        } else {
                                            if (terminalInfo != null) {
                                                SPm2_CL = terminalInfo.isContactLess(supportContactles);
                                            }

                                            if (SPm2_CL && cashBack == AcceptSDK.CashBack.off) {
                                                //can be done contact less
                                                Log.d(TAG, "onConnectionEstablished, starting CONTACT LESS ");
                                                try {
                                                    thyronController.startTransaction(CardEntryType.CONTACT_LESS, false, response);
                                                } catch (IllegalArgumentException e) {
                                                    if (paymentFlowDelegate != null)
                                                        paymentFlowDelegate.onPaymentFlowError(Error.EMV_CONFIGURATION_INVALID, "CONTACTLESS" + e.getMessage());
                                                }
                                            } else {
                                                Log.d(TAG, "onConnectionEstablished, starting CONTACT ");
                                                try {
                                                    thyronController.startTransaction(CardEntryType.SWIPE_OR_ICC, false, response);
                                                } catch (IllegalArgumentException e) {
                                                    if (paymentFlowDelegate != null)
                                                        paymentFlowDelegate.onPaymentFlowError(Error.EMV_CONFIGURATION_INVALID, "CONTACT" + e.getMessage());
                                                }
                                            }

                                        }
                                    }
                                }
                            }
                        });
                        thread.start();
                    }
                }
            }

            @Override
            public void onAdapterEvent(AdapterEvent adapterEvent) {
                Log.d(TAG, "onAdapterEvent " + adapterEvent.toString());
                // Adapter events during a payment: enabling and disabling become a
                // communication-layer update, disabled becomes COMMUNICATION_FAILED, and idle
                // events are split by action code.
                switch (adapterEvent) {
                    case ADAPTER_DISABLING:
                    case ADAPTER_ENABLING:
                        if (paymentFlowDelegate != null)
                            paymentFlowDelegate.onPaymentFlowUpdate(Update.COMMUNICATION_LAYER_ENABLING);
                        break;
                    case ADAPTER_DISABLED:
                        if (paymentFlowDelegate != null)
                            paymentFlowDelegate.onPaymentFlowError(Error.COMMUNICATION_FAILED, adapterEvent.toString() + ": " + adapterEvent.getActionCode());
                        break;

                    case ADAPTER_IDLE:
                        switch (adapterEvent.getActionCode()) {
                            case 1:
                                Log.d(TAG, "onActionCode ACTION_IDLE");
                                break;
                            case 6:
                                Log.d(TAG, "onAdctionCode ACTION_IDLE_CONNECTION_FAILED_CRITICAL");
                                if (paymentFlowDelegate != null)
                                    paymentFlowDelegate.onPaymentFlowError(Error.PAIRING_LOST, adapterEvent.toString() + ": " + adapterEvent.getActionCode());
                                // A critical connection failure reports PAIRING_LOST and then
                                // cancels the flow, which clears the stored device and destroys
                                // the controller.
                                cancelPaymentFlow();
                                break;
                            case 2:
                                Log.d(TAG, "onAdctionCode ACTION_IDLE_CONNECTION_FAILED");
                                if (paymentFlowDelegate != null)
                                    paymentFlowDelegate.onPaymentFlowError(Error.COMMUNICATION_FAILED, adapterEvent.toString() + ": " + adapterEvent.getActionCode());
                                break;
                            case 5:
                                Log.d(TAG, "onAdctionCode ACTION_IDLE_CONF_UPDATE_FAILED");
                                if (paymentFlowDelegate != null)
                                    paymentFlowDelegate.onPaymentFlowError(Error.EMV_CONFIGURATION_LOAD_FAILED, adapterEvent.toString() + ": " + adapterEvent.getActionCode());
                                break;
                            case 4:
                                Log.d(TAG, "onAdctionCode ACTION_IDLE_CONNECTION_FINISHED");
                                // A finished connection triggers a reconnect to the stored device
                                // with this same listener still registered, rather than an error.
                                connect(currentDiscoveredDevice);
                                break;
                            case 3:
                                Log.d(TAG, "onAdctionCode ACTION_IDLE_CONNECTION_LOST");
                                if (paymentFlowDelegate != null)
                                    paymentFlowDelegate.onPaymentFlowError(Error.COMMUNICATION_FAILED, adapterEvent.toString() + ": " + adapterEvent.getActionCode());
                                break;
                            default:
                                break;
                        }
                        break;
                    default:
                        break;
                }
            }


            @Override
            public void onTerminalEvent(TerminalEvent terminalEvent) {
                Log.d(TAG, "terminalEvent " + terminalEvent.name());
                // Both firmware and configuration completion map to DONE; events not listed only
                // log.
                switch (terminalEvent) {
                    case FIRMWARE_UPDATE_FINISHED:
                    case CONFIG_UPDATE_FINISHED:
                        if (paymentFlowDelegate != null)
                            paymentFlowDelegate.onPaymentFlowUpdate(Update.DONE);
                        break;
                    case CONFIG_UPDATE_STARTED:
                        if (paymentFlowDelegate != null)
                            paymentFlowDelegate.onPaymentFlowUpdate(Update.CONFIGURATION_UPDATE);
                        break;
                    case CONFIG_UPDATE_AVAILABLE:
                        if (paymentFlowDelegate != null)
                            paymentFlowDelegate.onPaymentFlowUpdate(Update.CONFIGURATION_UPDATE_AVAILABLE);
                        break;
                    case FIRMWARE_UPDATE_AVAILABLE:
                        if (paymentFlowDelegate != null)
                            paymentFlowDelegate.onPaymentFlowUpdate(Update.FIRMWARE_UPDATE_AVAILABLE);
                        break;
                    case FIRMWARE_UPDATE_STARTED:
                        if (paymentFlowDelegate != null)
                            paymentFlowDelegate.onPaymentFlowUpdate(Update.FIRMWARE_UPDATE);
                        break;
                    default:
                        break;
                }

            }

            @Override
            public void onProcessStarted() {
                Log.d(TAG, "onProcessStarted");
            }

            @Override
            public void onProcessUpdate(final ProcessState processState) {
                Log.d(TAG, "onProcessUpdate " + processState.toString());
                // Process states become delegate updates; several of them also clear SDK state or
                // start online processing and signature capture.
                switch (processState) {
                    case PIN_ENTRY_STARTED:
                        if (paymentFlowDelegate != null)
                            paymentFlowDelegate.onPaymentFlowUpdate(Update.WAITING_FOR_PINT_ENTRY);
                        break;
                    case PIN_ENTRY_COMPLETED:
                        if (paymentFlowDelegate != null)
                            paymentFlowDelegate.onPaymentFlowUpdate(Update.DATA_PROCESSING);
                        break;

                    case PROMPT_REMOVE_CARD:
                        if (paymentFlowDelegate != null)
                            paymentFlowDelegate.onPaymentFlowUpdate(Update.WAITING_FOR_CARD_REMOVE);
                        break;
                    case TC_UPDATE:
                        if (paymentFlowDelegate != null)
                            paymentFlowDelegate.onPaymentFlowUpdate(Update.TRANSACTION_UPDATE);
                        break;
                    case RESTARTING:
                        if (paymentFlowDelegate != null)
                            paymentFlowDelegate.onPaymentFlowUpdate(Update.RESTARTING);
                        // RESTARTING also clears the signature, payment items and preauthorization
                        // held by the SDK.
                        cleanAcceptSDK();
                        break;
                    case CARD_DATA_READ:
                        if (paymentFlowDelegate != null)
                            paymentFlowDelegate.onPaymentFlowUpdate(Update.DATA_PROCESSING);
                        break;
                    case AMOUNT_CONFIRMATION_STARTED:
                        if (paymentFlowDelegate != null)
                            paymentFlowDelegate.onPaymentFlowUpdate(Update.WAITING_FOR_AMOUNT_CONFIRMATION);
                        break;
                    case AMOUNT_CONFIRMATION_COMPLETED:
                        if (paymentFlowDelegate != null)
                            paymentFlowDelegate.onPaymentFlowUpdate(Update.DATA_PROCESSING);
                        break;
                    case TERMINATING:
                        if (paymentFlowDelegate != null)
                            paymentFlowDelegate.onPaymentFlowUpdate(Update.TERMINATING);
                        break;
                    case RESTARTING_AFTER_CONFIGURATION_UPDATE:
                        if (paymentFlowDelegate != null)
                            paymentFlowDelegate.onPaymentFlowUpdate(Update.RESTARTING);
                        break;
                    case SWIPE_OR_INSERT:
                        if (paymentFlowDelegate != null) {
                            // Action code 2 means insert, 1 swipe and 4 insert, swipe or tap; any
                            // other code is reported as insert-or-swipe.
                            switch (processState.getActionCode()) {
                                case 2:
                                    paymentFlowDelegate.onPaymentFlowUpdate(Update.WAITING_FOR_INSERT);
                                    Log.d(TAG, "WAITING_FOR_INSERT");
                                    break;
                                case 1:
                                    paymentFlowDelegate.onPaymentFlowUpdate(Update.WAITING_FOR_SWIPE);
                                    Log.d(TAG, "WAITING_FOR_SWIPE");
                                    break;
                                case 4:
                                    paymentFlowDelegate.onPaymentFlowUpdate(Update.WAITING_FOR_INSERT_SWIPE_OR_TAP);
                                    Log.d(TAG, "WAITING_FOR_INSERT_SWIPE_OR_TAP");
                                    break;
                                default:
                                    paymentFlowDelegate.onPaymentFlowUpdate(Update.WAITING_FOR_INSERT_OR_SWIPE);
                                    Log.d(TAG, "WAITING_FOR_INSERT_OR_SWIPE");
                            }
                        }
                        break;
                    case PREAUTHORIZATION_REQUIRED:
                        if (paymentFlowDelegate != null) {
                            paymentFlowDelegate.onPaymentFlowUpdate(Update.ONLINE_DATA_PROCESSING);
                        }
                        // Action code 101 starts an online, non-capture preauthorization, and 110
                        // reports a network failure; any other code sends only the
                        // ONLINE_DATA_PROCESSING update.
                        if (processState.getActionCode() == 101) {
                            processTransactionOnline(paymentFlowDelegate, false, false);
                        } else if (processState.getActionCode() == 110) {
                            if (paymentFlowDelegate != null)
                                paymentFlowDelegate.onPaymentFlowError(Error.ONLINE_PROCESSING_FAILED_CONNECTION_PROBLEM, ApiResult.Fail.Network.name());
                        }
                        break;
                    case SIGNATURE_REQUIRED: {
                        if (paymentFlowDelegate != null) {
                            Log.d(TAG, "action code " + processState.getActionCode());
                            // Code 112 only asks the app to wait for signature confirmation; any
                            // other code opens a signature request.
                            if (processState.getActionCode() == 112) {
                                Log.e(TAG, "onProcessUpdate ACTION_SIGNATURE_REQUIRED_CONFIRMATION");
                                paymentFlowDelegate.onPaymentFlowUpdate(Update.WAITING_FOR_SIGNATURE_CONFIRMATION);
                            } else {
                                paymentFlowDelegate.onSignatureRequested(new PaymentFlowController.SignatureRequest() {
                                    @Override
                                    public void signatureEntered(byte[] signatureBytes) {
                                        AcceptSDK.setSignatureBytes(signatureBytes);
                                        Log.e(TAG, "onProcessUpdate signatureEntered");
                                        // After a signature is entered, code 100 tells the
                                        // controller the capture succeeded and code 111 starts
                                        // online preauthorization; other codes only store the
                                        // signature bytes.
                                        if (processState.getActionCode() == 100) {
                                            thyronController.notifyAboutCaptureResult(true, true);
                                        }
                                        if (processState.getActionCode() == 111) {
                                            processTransactionOnline(paymentFlowDelegate, false, false);
                                        }
                                    }

                                    @Override
                                    public void signatureCanceled() {
                                        Log.e(TAG, "onProcessUpdate signatureCanceled");
                                        // A canceled signature clears SDK state but sends no error
                                        // to the delegate.
                                        cleanAcceptSDK();
                                    }
                                });
                            }
                        }
                    }
                    break;
                    case CAPTURE_REQUIRED_OFFLINE_WITH_SIGNATURE:
                        if (paymentFlowDelegate != null)
                        paymentFlowDelegate.onSignatureRequested(new SignatureRequest() {
                            @Override
                            public void signatureEntered(byte[] signatureBytes) {
                                AcceptSDK.setSignatureBytes(signatureBytes);
                                Log.e(TAG, "onProcessUpdate capture sinature entered >>> send online");
                                // The offline capture is sent online as a capture, with the
                                // signature-check flag passed on to the controller's capture
                                // notification.
                                processTransactionOnline(paymentFlowDelegate, true, true);
                            }

                            @Override
                            public void signatureCanceled() {
                                cleanAcceptSDK();
                            }
                        });
                        break;
                    case CAPTURE_REQUIRED_OFFLINE:
                        // Offline capture without a signature also goes online as a capture, but
                        // with the signature-check flag off; this case runs even with a null
                        // delegate.
                        processTransactionOnline(paymentFlowDelegate, true, false);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onProcessFinished(final ProcessResult processResult, final Exception exception) {
                Log.d(TAG, "onProcessFinished " + processResult.toString());
                // Results: SUCCESS posts a positive completion, reversal or invalid-data results
                // reverse after reporting the error, void results report and then complete
                // negatively or reverse, and an offline decline is posted to the backend. Results
                // not listed do nothing.
                switch (processResult) {

                    case SUCCESS:
                        certifyTransaction(paymentFlowDelegate, true);
                        break;

                    case VOID_WITH_REVERSAL_REQUIRED:
                        if (paymentFlowDelegate != null) {
                            // The exception message, when present, becomes the error text;
                            // otherwise the message is empty or a fixed default.
                            reverseTransaction(paymentFlowDelegate, Error.ONLINE_PROCESSING_FAILED, exception != null ? "Error: " + exception.getMessage() : "");
                        }
                        break;
                    case VOID_USER_CANCELED_ON_TERMINAL:
                        if (paymentFlowDelegate != null) {
                            paymentFlowDelegate.onPaymentFlowError(Error.CANCELED_ON_TERMINAL, exception != null ? "Error: " + exception.getMessage() : "");
                            // The error is reported first, and then sendNegativeUpdateOrReverse
                            // decides between a negative completion and a reversal.
                            sendNegativeUpdateOrReverse(paymentFlowDelegate);
                        }
                        break;
                    case VOID:
                        if (paymentFlowDelegate != null) {
                            paymentFlowDelegate.onPaymentFlowError(Error.ONLINE_PROCESSING_FAILED, exception != null ? "Error: " + exception.getMessage() : "Transaction void");
                            sendNegativeUpdateOrReverse(paymentFlowDelegate);
                        }
                        break;
                    case INVALID_APPLICATION_DATA:
                        // Unlike the other cases this runs with a null delegate as well;
                        // reverseTransaction checks the delegate itself.
                        reverseTransaction(paymentFlowDelegate, Error.EMV_CONFIGURATION_INVALID, exception != null ? "Error: " + exception.getMessage() : "");
                        break;

                    case VOID_OFFLINE_DECLINED:
                        //send declined offline payment to backend
                        postOfflinePayment(paymentFlowDelegate, true);
                        break;
                }
            }
        };

        AcceptSDK.getCNPController().setCNPListener(thyronListener, useUsb);
        connect(currentDiscoveredDevice);
    }

    /**
     * Builds a new CNPDevice from the given device on each call and connects with firmware updates
     * disabled.
     */
    private void connect(Device connectedDevice) {
        ((ThyronController) AcceptSDK.getCNPController()).connect(getCnpDeviceNewInstance(connectedDevice), false, true);
    }

    private CNPDevice getCnpDeviceNewInstance(Device connectedDevice) {
        if (useUsb) {
            return new SpireUsbDevice(null, connectedDevice.displayName);
        } else {
            return new SpireBluetoothDevice(null, connectedDevice.id);
        }
    }

    /**
     * On success, a declined payment is reported as a CANCELED_ON_TERMINAL error, while an
     * accepted one is stored and certified on a new thread. Any failed post is reported as
     * ONLINE_PROCESSING_FAILED.
     */
    private void postOfflinePayment(final PaymentFlowDelegate paymentFlowDelegate, final boolean declined) {
        Log.e(TAG, "postOfflinePayment " + (declined ? "declined" : ""));
        AcceptSDK.postOfflinePayment(new OnRequestFinishedListener<Payment>() {
            @Override
            public void onRequestFinished(ApiResult apiResult, Payment payment) {
                if (apiResult.isSuccess()) {
                    if (declined) {
                        if (paymentFlowDelegate != null)
                            paymentFlowDelegate.onPaymentFlowError(Error.CANCELED_ON_TERMINAL, "Declined Offline");
                    } else {
                        lastTransactionFromPreauth = payment;
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                certifyTransaction(paymentFlowDelegate, true);
                            }
                        }).start();
                    }
                } else {
                    if (paymentFlowDelegate != null)
                        paymentFlowDelegate.onPaymentFlowError(Error.ONLINE_PROCESSING_FAILED, "TRANSACTION VOID");
                }
            }
        }, declined);
    }

    /**
     * isCapture false means a live online payment, and true sends an offline capture. Failures map
     * by result code to delegate errors; on success the payment is stored, and for a capture the
     * controller is told the capture succeeded. A non-capture success reports nothing here, so the
     * flow continues through later controller callbacks.
     */
    private void processTransactionOnline(final PaymentFlowDelegate paymentFlowDelegate, final boolean isCapture, final boolean signatureCheckForCaptureRequired) {
        L.e(TAG, "processTransactionOnline" + (isCapture ? " isCapture" : "") + (signatureCheckForCaptureRequired ? " signatureCheckForCaptureRequired" : ""));
        if (paymentFlowDelegate != null)
            paymentFlowDelegate.onPaymentFlowUpdate(PaymentFlowController.Update.ONLINE_DATA_PROCESSING);

        AcceptSDK.setPaymentIsOnline(!isCapture);

        AcceptSDK.preauthorizePayment(new OnRequestFinishedListener<PreAuthorisationResult>() {
            @Override
            public void onRequestFinished(ApiResult apiResult, PreAuthorisationResult preAuthorisationResult) {
                if (!apiResult.isSuccess()) {

                    // Network and timeout codes are connection problems; unauthorized and
                    // illegal-argument codes are plain failures; a backend error code is reported
                    // by its numeric value; anything else uses the payment's technical message or
                    // the preauthorization result code name.
                    if ((apiResult.getCode() == ApiResult.Code.Network || apiResult.getCode() == ApiResult.Code.NetworkTimeOut)) {
                        if (paymentFlowDelegate != null)
                            paymentFlowDelegate.onPaymentFlowError(Error.ONLINE_PROCESSING_FAILED_CONNECTION_PROBLEM, apiResult.getMessage());
                    } else if (apiResult.getCode() == ApiResult.Code.Unauthorized || apiResult.getCode() == ApiResult.Code.IllegalArguments) {
                        if (paymentFlowDelegate != null)
                            paymentFlowDelegate.onPaymentFlowError(Error.ONLINE_PROCESSING_FAILED, apiResult.getMessage());
                    } else if (apiResult.getCode() == ApiResult.Code.EvlabexError) {
                        WCDCode error = apiResult.getEvlabexError();
                        if (paymentFlowDelegate != null)
                            paymentFlowDelegate.onPaymentFlowError(Error.ONLINE_PROCESSING_FAILED, error != null ? "" + apiResult.getEvlabexError().getValue() : "");
                    } else {
                        if (paymentFlowDelegate != null) {
                            Payment payment = preAuthorisationResult.getPayment();
                            String message = payment != null ? payment.technicalMessage : preAuthorisationResult.getPreAuthResultCode().name();
                            paymentFlowDelegate.onPaymentFlowError(Error.ONLINE_PROCESSING_FAILED, message);
                        }
                    }
                } else {
                    // Kept so that certifyTransaction can later set its status and hand it to
                    // onPaymentSuccessful.
                    lastTransactionFromPreauth = preAuthorisationResult.getPayment();
                    if (isCapture) {
                        CNPController cnpController = AcceptSDK.getCNPController();
                        // The capture result goes out only when the current controller is a
                        // ThyronController; with any other controller the stored payment is the
                        // only effect.
                        if (cnpController instanceof ThyronController) {
                            ((ThyronController) cnpController).notifyAboutCaptureResult(true, signatureCheckForCaptureRequired);
                        }
                    }
                }
            }
        }, !isCapture);
    }

    /**
     * Returns the payment from the latest successful preauthorization or offline post of the
     * current flow, or null after startPaymentFlow cleared it.
     */
    public Payment getLastTransactionPaymentObjectFromPreauthorise() {
        return lastTransactionFromPreauth;
    }

    private void sendNegativeUpdateOrReverse(PaymentFlowDelegate paymentFlowDelegate) {
        // Nothing happens without a last transaction id; with an application cryptogram a negative
        // completion is posted, and without one the last payment is reversed without any extra
        // delegate error.
        if (!TextUtils.isEmpty(AcceptSDK.getLastTransactionID())) {
            if (!TextUtils.isEmpty(AcceptSDK.getLastApplicationCryptogram())) {
                certifyTransaction(paymentFlowDelegate, false);
            } else {
                reverseTransaction(paymentFlowDelegate, null, null);
            }
        }
    }

    /**
     * Posts the transaction completion. For a positive completion the outcome is checked on a new
     * thread, and for a negative one the delegate is always told TRANSACTION VOID, whatever the
     * backend answered.
     */
    private void certifyTransaction(final PaymentFlowDelegate paymentFlowDelegate, final boolean positive) {
        if (paymentFlowDelegate != null)
            paymentFlowDelegate.onPaymentFlowUpdate(PaymentFlowController.Update.TRANSACTION_UPDATE);
        Log.e(TAG, "postTransactionComplition " + (positive ? "positive" : "negative"));
        AcceptSDK.postTransactionComplition(new OnRequestFinishedListener<AcceptTransaction>() {
            @Override
            public void onRequestFinished(final ApiResult apiResult, final AcceptTransaction result) {
                if (positive) {
                    Thread checkThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Approval needs both a successful request and a state equal to
                            // "approved", ignoring case; any other outcome reverses the payment
                            // with TRANSACTION_UPDATE_FAILED.
                            if (apiResult.isSuccess() && "approved".equalsIgnoreCase(result.state)) {
                                // The stored payment gets the mapped backend status, and the SDK's
                                // current transaction is marked certified before success is
                                // reported.
                                lastTransactionFromPreauth.setStatus(mapTransactionStatus(result.status));
                                AcceptSDK.markCurrentTransactionAsCertified();
                                if (paymentFlowDelegate != null)
                                    paymentFlowDelegate.onPaymentSuccessful(lastTransactionFromPreauth, result.cnpTransactionCertificate);
                            } else {
                                String message = "Transaction couldn\\’t be validated due to time out. Please try it again";
                                reverseTransaction(paymentFlowDelegate, Error.TRANSACTION_UPDATE_FAILED, message);
                            }
                        }
                    });
                    checkThread.start();
                } else {
                    Log.d(TAG, "postTransactionComplition result:" + apiResult.getDescription());
                    if (paymentFlowDelegate != null)
                        paymentFlowDelegate.onPaymentFlowError(Error.ONLINE_PROCESSING_FAILED, "TRANSACTION VOID");
                }
            }
        });
    }

    private AcceptSDK.Status mapTransactionStatus(AcceptTransaction.Status status) {
        // Maps backend statuses one to one; any status not listed falls through to APPROVED.
        switch (status) {
            case approved:
                return AcceptSDK.Status.APPROVED;
            case refunded:
                return AcceptSDK.Status.REFUNDED;
            case authorized:
                return AcceptSDK.Status.AUTHORIZED;
            case pending:
                return AcceptSDK.Status.PENDING;
            case rejected:
                return AcceptSDK.Status.REJECTED;
            case reversed:
                return AcceptSDK.Status.REVERSED;
        }
        return AcceptSDK.Status.APPROVED;
    }

    /**
     * Reports the given error first when both error and delegate exist, then asks the SDK to
     * reverse the last payment. An empty or null message is replaced by a default reason, for
     * example when sendNegativeUpdateOrReverse passes null for both. Returns whatever
     * reverseLastPayment returns.
     */
    private boolean reverseTransaction(final PaymentFlowDelegate paymentFlowDelegate, Error error, String message) {
        if (error != null && paymentFlowDelegate != null) {
            paymentFlowDelegate.onPaymentFlowError(error, message);
        }
        if (TextUtils.isEmpty(message)) {
            message = "Transaction declined by the terminal";
        }

        Log.e(TAG, "startReversal(" + message + ")");
        return AcceptSDK.reverseLastPayment(message, new OnRequestFinishedListener<Object>() {
            @Override
            public void onRequestFinished(ApiResult apiResult, Object data) {
                // Any failed reversal is reported to the delegate.
                if (!apiResult.isSuccess()) {
                    if (paymentFlowDelegate != null)
                        paymentFlowDelegate.onPaymentFlowError(Error.TRANSACTION_UPDATE_FAILED_CONNECTION_PROBLEM, "Pls reverse this transaction manually");
                }
            }
        });
    }

    @Override
    public void cancelPaymentFlow() {
        L.e(TAG, ">>> cancel payment flow");
        // The stored device is dropped, so the next payment or configure call needs a device
        // argument or a new selection.
        currentDiscoveredDevice = null;
        cleanAcceptSDK();
        CNPController cnpController = AcceptSDK.getCNPController();
        if (cnpController != null) {
            // The controller is destroyed only when one exists.
            cnpController.destroy(true);
        }
    }


    /**
     * Clears signature, payment items and preauthorization in the SDK; used by cancel, restart and
     * canceled signatures.
     */
    private void cleanAcceptSDK() {
        AcceptSDK.clearSignature();
        AcceptSDK.clearPaymentItems();
        AcceptSDK.cancelPreAuth();
    }

    /**
     * Each CNPDevice is cast to SpireUsbDevice and null entries are skipped. When the USB device
     * is present, vendor and product ids are added as decimal strings, for example vendor id 1234
     * becomes "1234"; otherwise only address and name are used.
     */
    private List<Device> convertPairedUsbDevice(List<CNPDevice> thyronDevices) {
        List<Device> devices = new ArrayList<>();
        for (CNPDevice cnpDevice : thyronDevices) {
            SpireUsbDevice d = (SpireUsbDevice) cnpDevice;
            if (d != null) {
                UsbDevice usbDevice = d.getDevice();
                if (usbDevice != null) {
                    devices.add(new Device(d.getAddress(), d.getName(), "" + usbDevice.getVendorId(), "" + usbDevice.getProductId()));
                } else {
                    devices.add(new Device(d.getAddress(), d.getName()));
                }
            }
        }
        L.e(TAG, ">>> discovered:" + devices.size() + " devices");
        return devices;
    }


    /**
     * Keeps bonded devices whose non-empty name contains a terminal name. The inner loop does not
     * stop at the first match, so a name containing two entries, such as both "Spire" and "SPm2",
     * is added once per match.
     */
    private List<Device> convertPairedBluetoothDevices(Set<BluetoothDevice> pairedDevices) {

        List<Device> devices = new ArrayList<>();
        for (BluetoothDevice device : pairedDevices) {
            String deviceName = device.getName();

            if (!TextUtils.isEmpty(deviceName)) {
                for (String terminalName : terminalNames) {
                    if (deviceName.contains(terminalName)) {
                        devices.add(new Device(device.getAddress(), device.getName()));

                        L.i(this, "DEVICE name: " + deviceName + "| DEVICE address: " + device.getAddress() + " | DEVICE BT class: " + device.getBluetoothClass());
                    }
                }
            }
        }
        return devices;
    }

    /**
     * Checks run in order: airplane mode, the BLUETOOTH permission, the BLUETOOTH_ADMIN permission
     * and then an adapter being present, and each failure reports one error and returns. An
     * enabled adapter lists bonded devices at once, while a disabled one is switched on from a
     * worker thread.
     */
    private void getBTDeviceForDiscover(Context context, final SpireDiscoverDelegate discoveryDelegate) {
        // Airplane mode is read from the settings provider with a default of 0, so a missing value
        // counts as off.
        boolean airlpaneModeOn = Settings.System.getInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) != 0;
        if (airlpaneModeOn) {
            discoveryDelegate.onDiscoveryError(DiscoveryError.AIRPLANE_MODE_ON, "");
            return;
        }

        if (context.checkCallingOrSelfPermission(Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED) {
            discoveryDelegate.onDiscoveryError(DiscoveryError.NO_PERMISSION_TO_USE_BLUETOOTH, "Application does not have: android.permission.BLUETOOTH permission.");
            return;
        }

        if (context.checkCallingOrSelfPermission(Manifest.permission.BLUETOOTH_ADMIN) != PackageManager.PERMISSION_GRANTED) {
            discoveryDelegate.onDiscoveryError(DiscoveryError.NO_PERMISSION_TO_USE_BLUETOOTH, "Application does not have: android.permission.BLUETOOTH_ADMIN permission.");
            return;
        }

        final BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            discoveryDelegate.onDiscoveryError(DiscoveryError.NO_BLUETOOTH_MODULE, "BluetoothAdapter.getDefaultAdapter() returned null.");
            return;
        }

        if (bluetoothAdapter.isEnabled()) {
            discoveryDelegate.onDiscoveredDevices(convertPairedBluetoothDevices(bluetoothAdapter.getBondedDevices()), new SelectDeviceDelegate() {
                @Override
                public void onDeviceSelected(Device device) {
                    // A selection replaces the stored device only when it differs by equals, and
                    // that stored device is what later connect and payment calls use.
                    if (currentDiscoveredDevice == null || !currentDiscoveredDevice.equals(device)) {
                        currentDiscoveredDevice = device;
                    }
                }
            });

        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // If enable() returns false the error is reported at once; otherwise the
                    // thread waits four seconds and checks the adapter again before listing
                    // devices.
                    boolean enable = bluetoothAdapter.enable();
                    if (!enable) {
                        discoveryDelegate.onDiscoveryError(DiscoveryError.FAILED_TO_ENABLE_BLUETOOTH, "bluetoothAdapter.enable() returned false.");
                        return;
                    }

                    try {
                        Thread.sleep(4000);// wait to enable
                    } catch (InterruptedException e) {
                        // An interrupted wait is only logged, and the enabled check that follows
                        // still decides the outcome.
                        e.printStackTrace();
                    }

                    if (!bluetoothAdapter.isEnabled()) {
                        discoveryDelegate.onDiscoveryError(DiscoveryError.FAILED_TO_ENABLE_BLUETOOTH, "bluetoothAdapter.isEnabled() returned false.");
                        return;
                    }

                    discoveryDelegate.onDiscoveredDevices(convertPairedBluetoothDevices(bluetoothAdapter.getBondedDevices()), new SelectDeviceDelegate() {
                        @Override
                        public void onDeviceSelected(Device device) {
                            if (currentDiscoveredDevice == null || !currentDiscoveredDevice.equals(device)) {
                                currentDiscoveredDevice = device;
                            }
                        }
                    });
                }
            }).start();
        }
    }

    private void getUsbDeviceForDiscover(final SpireDiscoverDelegate discoveryDelegate) {
        // USB discovery requires a controller to exist and throws IllegalStateException otherwise;
        // bound devices come from the controller, not from the platform USB manager.
        ThyronController paymentController = (ThyronController) AcceptSDK.getCNPController();

        if (paymentController == null) {
            throw new IllegalStateException("Instance of ThyronController missing , reinitialize AcceptThyronPaymentFlowController");
        }

        List<CNPDevice> thyronDevices = paymentController.getBoundDevices();

        // A null or empty list reports NOTHING_INSIDE_USB and returns without calling
        // onDiscoveredDevices.
        if ((thyronDevices == null || thyronDevices.isEmpty())) {
            discoveryDelegate.onDiscoveryError(DiscoveryError.NOTHING_INSIDE_USB, "Device not found");
            return;
        }

        discoveryDelegate.onDiscoveredDevices(convertPairedUsbDevice(thyronDevices), new SelectDeviceDelegate() {
            @Override
            public void onDeviceSelected(Device device) {
                if (currentDiscoveredDevice == null || !currentDiscoveredDevice.equals(device)) {
                    currentDiscoveredDevice = device;
                }
            }
        });
    }
}
