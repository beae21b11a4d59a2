package de.evlabex.accept.extension.thyron;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.text.TextUtils;

import de.evlabex.accept.extension.thyron.emv.ThyronEMVUtils;
import de.evlabex.accept.extension.thyron.fields.FieldConstant;
import de.evlabex.accept.extension.thyron.hardware.DeviceHwState;
import de.evlabex.accept.extension.thyron.hardware.TransportLayer;
import de.evlabex.accept.extension.thyron.hardware.TransportStateListener;
import de.evlabex.accept.extension.thyron.hardware.bt.Bluetooth;
import de.evlabex.accept.extension.thyron.hardware.usb.UsbServiced;
import de.evlabex.accept.extension.thyron.packet.EPOS_CompleteTransaction_47;
import de.evlabex.accept.extension.thyron.packet.EPOS_CompleteTransaction_Sup_47;
import de.evlabex.accept.extension.thyron.packet.EPOS_FileContent_62;
import de.evlabex.accept.extension.thyron.packet.EPOS_FileDownload_62;
import de.evlabex.accept.extension.thyron.packet.EPOS_GetCashbackAmount_50;
import de.evlabex.accept.extension.thyron.packet.EPOS_GetInformation_15;
import de.evlabex.accept.extension.thyron.packet.EPOS_GetSwipedTransactionData_53;
import de.evlabex.accept.extension.thyron.packet.EPOS_GetTransactionAppData_42;
import de.evlabex.accept.extension.thyron.packet.EPOS_GoOnline_46;
import de.evlabex.accept.extension.thyron.packet.EPOS_GoOnline_Sup_46;
import de.evlabex.accept.extension.thyron.packet.EPOS_Initialization_12;
import de.evlabex.accept.extension.thyron.packet.EPOS_ProcessSwipedCard_52;
import de.evlabex.accept.extension.thyron.packet.EPOS_Restart_14;
import de.evlabex.accept.extension.thyron.packet.EPOS_SignatureVerified_54;
import de.evlabex.accept.extension.thyron.packet.EPOS_SignatureVerified_Sup_54;
import de.evlabex.accept.extension.thyron.packet.EPOS_StandBy_13;
import de.evlabex.accept.extension.thyron.packet.EPOS_StartProcess_41;
import de.evlabex.accept.extension.thyron.packet.EPOS_StatusReport_49;
import de.evlabex.accept.extension.thyron.packet.EPOS_TerminateTransaction_48;
import de.evlabex.accept.extension.thyron.packet.EPOS_TerminateTransaction_Sup_48;
import de.evlabex.accept.extension.thyron.packet.Thyron_CompleteTransaction_47;
import de.evlabex.accept.extension.thyron.packet.Thyron_CompleteTransaction_Sup_47;
import de.evlabex.accept.extension.thyron.packet.Thyron_FileDownload_62;
import de.evlabex.accept.extension.thyron.packet.Thyron_GetCashbackAmount_50;
import de.evlabex.accept.extension.thyron.packet.Thyron_GetInformation_15;
import de.evlabex.accept.extension.thyron.packet.Thyron_GetSwipedTransactionData_53;
import de.evlabex.accept.extension.thyron.packet.Thyron_GetTransactionAppData_42;
import de.evlabex.accept.extension.thyron.packet.Thyron_GoOnline_46;
import de.evlabex.accept.extension.thyron.packet.Thyron_GoOnline_Sup_46;
import de.evlabex.accept.extension.thyron.packet.Thyron_Initialization_12;
import de.evlabex.accept.extension.thyron.packet.Thyron_ProcessSwipedCard_52;
import de.evlabex.accept.extension.thyron.packet.Thyron_Restart_14;
import de.evlabex.accept.extension.thyron.packet.Thyron_SignatureVerified_54;
import de.evlabex.accept.extension.thyron.packet.Thyron_SignatureVerified_Sup_54;
import de.evlabex.accept.extension.thyron.packet.Thyron_StandBy_13;
import de.evlabex.accept.extension.thyron.packet.Thyron_StatusReport_49;
import de.evlabex.accept.extension.thyron.packet.Thyron_TerminateTransaction_48;
import de.evlabex.accept.extension.thyron.packet.Thyron_TerminateTransaction_Sup_48;
import de.evlabex.accept.sdk.AcceptSDK;
import de.evlabex.accept.sdk.FirmwareNumberAndUrl;
import de.evlabex.accept.sdk.L;
import de.evlabex.accept.sdk.R;
import de.evlabex.accept.sdk.backend.AcceptTerminalConfiguration;
import de.evlabex.accept.sdk.cnp.CNPController;
import de.evlabex.accept.sdk.cnp.CNPDevice;
import de.evlabex.accept.sdk.cnp.CardEntryType;
import de.evlabex.accept.sdk.cnp.PreAuthResultCodeType;
import de.evlabex.accept.sdk.cnp.PreAuthorisationResult;
import de.evlabex.accept.sdk.cnp.observer.AdapterEvent;
import de.evlabex.accept.sdk.cnp.observer.CNPListener;
import de.evlabex.accept.sdk.cnp.observer.ProcessResult;
import de.evlabex.accept.sdk.cnp.observer.ProcessState;
import de.evlabex.accept.sdk.cnp.observer.TerminalEvent;
import de.evlabex.accept.sdk.model.POSEntryMode;
import de.evlabex.accept.sdk.model.TerminalInfo;
import de.evlabex.accept.sdk.swiper.CNPCard;
import de.evlabex.accept.sdk.swiper.Card;
import de.evlabex.accept.sdk.util.CardsUtils;
import de.evlabex.accept.sdk.util.CountryCode;
import de.evlabex.accept.sdk.util.FileUtil;
import de.evlabex.accept.sdk.util.emv.BERTLV;
import de.evlabex.accept.sdk.util.emv.EMVICCDataEncoder;
import de.evlabex.accept.sdk.util.emv.EMVTags;
import de.evlabex.accept.sdk.util.emv.EMVUtil;
import de.evlabex.accept.sdk.util.emv.EmvTag;
import de.evlabex.accept.sdk.util.emv.EmvUtils;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Acts as the Protocol's delegate, so encoded outgoing packets reach the transport through
 * onDataSend. It is also the transport's state listener, so link changes arrive in onStateChanged;
 * the constructor attaches it to both.
 */
public class ThyronController extends CNPController implements Protocol.ProtocolDelegate, TransportStateListener {

    /**
     * Both AID prefixes are matched with startsWith against the uppercased terminal AID in
     * processTags. MAESTRO_AID_PREFIX is this prefix with one more digit, so an AID that starts
     * with the Maestro prefix also starts with this one and sets both card flags.
     */
    private static final String MASTERCARD_AID_PREFIX = "A000000004";
    private static final String MAESTRO_AID_PREFIX = "A0000000043";
    private final Context context;
    /**
     * Cashback mode for the next transaction, off by default. It selects the StartProcess amount
     * fields, adds the cashback amount to swiped amounts and yields the card transaction type "0"
     * followed by its value.
     */
    AcceptSDK.CashBack cashBack = AcceptSDK.CashBack.off;
    private String aid;
    private static String TAG = ThyronController.class.getSimpleName();
    private Protocol protocol;
    /**
     * Static, so whichever instance last ran the constructor or a use...Interface method sets it
     * for every instance. It decides which device classes connect accepts and which stored
     * last-connected device is read.
     */
    public static boolean isBt = true;
    private TransportLayer transportLayer;
    /**
     * Set from the device's TerminateTransaction packet and cleared when the device answers
     * Initialization. The EPOS_TerminateTransaction handler reads it to pick the result and the
     * message.
     */
    private Thyron_TerminateTransaction_48.TerminateReason terminateReason;
    /**
     * Configuration passed to startTransaction. The TID, MID, merchant category code and
     * application data lookups read it, so those handlers need startTransaction to have run first.
     */
    private AcceptTerminalConfiguration recentAcceptTerminalConfiguration;
    /**
     * Card built for the current readout. Swipe, insert and tap status reports replace it with a
     * fresh card; GoOnline and CompleteTransaction create a contactless one only when none exists.
     * startTransaction does not reset it.
     */
    CNPCard currentCard = null;
    /**
     * Holds the device's CompleteTransaction packet while its supplementary tag batches are
     * exchanged; the handler for the last supplementary packet reads its result, completion action
     * and card checks.
     */
    private Thyron_CompleteTransaction_47 pendingComplete = null;
    /**
     * Whether the cardholder finished PIN entry in this readout. GoOnline copies it onto the card,
     * and a contactless card that asks for a signature without a PIN takes the signature path.
     */
    private boolean pinEntered = false;
    /**
     * When true, the GetInformation handler only records terminal data and disconnects with code
     * 1, skipping the update checks and the connection event.
     */
    private boolean justConnect = false;


    /**
     * Maps tag id to decoded TLV for the tags that feed the transaction certificate data. It is
     * created on the first decoding pass and cleared by startTransaction. Entries from all
     * decoding batches build up, and each pass encodes the whole map onto the card again.
     */
    Map<String, BERTLV> applicationCryptogramData = null;

    /**
     * The protocol must exist before createFlowByRegisteringAllReceivers registers its listeners
     * on it. The transport must be chosen before it is given the protocol as data reader and this
     * controller as listener.
     */
    public ThyronController(Context context, boolean useUSB, boolean useContactless) {
        super(context);
        this.context = context;
        protocol = new Protocol(this);
        // Bluetooth is used unless USB is requested and the resource flag allows it. useUSB true
        // with the flag false still gives Bluetooth, and useUSB false gives Bluetooth whatever the
        // flag says.
        isBt = !useUSB || !context.getResources().getBoolean(R.bool.accept_alow_usb_communication_with_spire);
        createFlowByRegisteringAllReceivers();

        if (isBt) {
            useBTInterface(context);
        } else {
            useUSBInterface(context);
        }

        transportLayer.setDataReader(protocol);
        transportLayer.registerListener(this);

        // Contactless needs both the caller's request and the resource flag; the Initialization
        // handler can still turn it on when the entry type is contactless.
        supportContactLess = useContactless && context.getResources().getBoolean(R.bool.accept_support_contactless);
    }


    /**
     * Swaps the transport singleton and the static flag only; connect or enableAdapter attaches
     * the protocol reader and this listener later.
     */
    public void useUSBInterface(Context context) {
        transportLayer = UsbServiced.getInstance(context);
        isBt = false;
    }

    public void useBTInterface(Context context) {
        transportLayer = Bluetooth.getInstance(context);
        isBt = true;
    }

    public void setCashBack(AcceptSDK.CashBack cashBack) {
        this.cashBack = cashBack;
    }

    public AcceptSDK.CashBack getCashBack() {
        return cashBack;
    }

    /**
     * Besides forcing swipe entry here, a set SEPA flag makes every status report choose swipe
     * again and registers swiped cards as SEPA payments.
     */
    public void setSepaTransaction(boolean sepaTransaction) {
        this.sepaTransaction = sepaTransaction;
        this.setEntryType(CardEntryType.SWIPE);
    }

    /**
     * Reflects this instance's transport object, independent of the shared static isBt flag.
     */
    public boolean isInitialisedWithUSB() {
        return transportLayer instanceof UsbServiced;
    }

    /**
     * Called by Protocol with each encoded outgoing packet; the bytes go straight to the current
     * transport.
     */
    @Override
    public void onDataSend(byte[] data) {
        transportLayer.writeBytes(data);
    }

    /**
     * Contactless wrong-PIN retry state. It becomes beforeFirstTry when an isMaestroOrMaster
     * contactless authorisation returns issuer code 55. The next CompleteTransaction moves it to
     * beforeSecondTry and restarts card entry instead of sending tags. It goes back to off when
     * the device answers Initialization.
     */
    private ContactLessWrongPinRestartEnum contactLessWrongPinRestart = ContactLessWrongPinRestartEnum.off;

    /**
     * Stores the state that the packet handlers read; most of them ignore packets unless it is
     * CONNECTED. Every change lifts the protocol's communication stop. Any state other than
     * CONNECTED terminates the protocol before the state's event is dispatched.
     */
    @Override
    public void onStateChanged(final DeviceHwState state) {
        L.v(TAG, "onStateChange(" + state.name() + ")");

        hwState = state;
        protocol.setCommunicationStopped(false);
        if (state != DeviceHwState.CONNECTED) {
            protocol.terminate();
        }

        switch (state) {
            case CONNECTED:
                // On CONNECTED the device is remembered per transport kind, and a fresh terminal
                // record gets serial -1 plus the terminal data from the EMV configuration. The
                // serial stays -1 until the GetInformation reply, and startTransaction rejects a
                // negative serial.
                CNPDevice cnpDevice = transportLayer.getCurrentDevice();
                if (cnpDevice != null)
                    ThyronPreferences.getInstance(context).setLastConnectedDevice(cnpDevice, isBt);
                terminal = new ThyronTerminal();
                terminal.setSerialNo(-1L);
                terminal.setTerminalType(AcceptSDK.getEMVConfig().getTerminalType());
                terminal.setCountryCode(AcceptSDK.getEMVConfig().getTerminalCountryCode());
                terminal.setCapabilities(AcceptSDK.getEMVConfig().getTerminalCapabilities());
                terminal.setAdditionalCapabilities(AcceptSDK.getEMVConfig().getTerminalAdditionalCapabilities());
                protocol.startConnection(true);
                break;
            case CONNECTING:
                dispatchOnConnectionStarted();
                break;
            case DISABLED:
                dispatchOnAdapterEvent(AdapterEvent.ADAPTER_DISABLED);
                break;
            case DISABLING:
                dispatchOnAdapterEvent(AdapterEvent.ADAPTER_DISABLING);
                break;
            case ENABLING:
                dispatchOnAdapterEvent(AdapterEvent.ADAPTER_ENABLING);
                break;
            case IDLE:
                // Only the idle state carries its action code into the dispatched adapter event.
                dispatchOnAdapterEvent(AdapterEvent.eventFor(AdapterEvent.ADAPTER_IDLE, state.getActionCode()));
                break;
        }
    }

    /**
     * Lists devices for the active transport. For Bluetooth it asks for paired devices with a list
     * of name strings and wraps each one with its address. For USB it wraps each connected device
     * with its device name. A null USB list yields an empty list, not null.
     */
    @Override
    public List<CNPDevice> getBoundDevices() {
        List<CNPDevice> devices = new LinkedList<>();
        if (isBt) {
            for (final BluetoothDevice device : ((Bluetooth) transportLayer).getPairedDevices(new String[]{"PosMate", "SPm2", "Posmate", "Spire", "Lecteur"})) {
                devices.add(new SpireBluetoothDevice(device, device.getAddress()));
            }
        } else {
            List<UsbDevice> allUSBConnectedSpireDevices = ((UsbServiced) transportLayer).getAllUSBConnectedSpireDevices();
            if (allUSBConnectedSpireDevices == null) {
                return devices;
            }

            for (UsbDevice device : allUSBConnectedSpireDevices) {
                devices.add(new SpireUsbDevice(device, device.getDeviceName()));
            }
        }


        return devices;
    }

    @Override
    public void connect(CNPDevice cnpDevice, boolean fwUpdate, boolean continueAfterReconfigurationRestart) {
        this.connect(cnpDevice, fwUpdate, continueAfterReconfigurationRestart, false);
    }

    /**
     * The four-argument form also sets justConnect; the public overload passes false.
     */
    void connect(CNPDevice cnpDevice, boolean fwUpdate, boolean continueAfterReconfigurationRestart, boolean justConnect) {
        L.d(TAG, "CONNECT >>>>>>>>>>>");

        // A device of the other transport's class is rejected; any other CNPDevice class passes
        // this check.
        if (isBt) {
            if (cnpDevice instanceof SpireUsbDevice) {
                throw new IllegalArgumentException("Device has not SpireBluetoothDevice instance");
            }
        } else {
            if (cnpDevice instanceof SpireBluetoothDevice) {
                throw new IllegalArgumentException("Device has not SpireUsbDevice instance");
            }
        }

        // These options are read later: the firmware flag by the GetInformation handler, the
        // restart flag by the Restart handler and justConnect by GetInformation.
        this.allowFirmwareUpdate = fwUpdate;
        this.continueAfterReconfigurationRestart = continueAfterReconfigurationRestart;
        this.justConnect = justConnect;

        // Resets per-connection state before the link opens: the restart and cancel flags, the
        // queued protocol messages, and the started flag that the termination acknowledgement uses
        // to decide whether to restart the connection.
        restarting = false;
        L.clearLogs();
        cancelFlag = false;
        protocol.clearMessages();
        protocol.setStarted(false);

        // A value of -1 means no standby disconnect is pending, so the first standby reply of the
        // new link goes on to GetInformation instead of disconnecting.
        standByActionCode = -1;
        standByRetry = 0;

        // Reader and listener are attached again here, so the link is wired even after a
        // use...Interface call swapped the transport.
        transportLayer.setDataReader(protocol);
        transportLayer.registerListener(this);
        // The second argument is false here; the Restart handler's delayed reconnect passes true.
        transportLayer.connect(cnpDevice, false);
    }

    /**
     * Connects with a temporary listener. When the connection is reported as established with
     * success, the listener removes itself, sends a restart and reports configuration success.
     * Disabled, disabling and enabling adapter events, and idle events with action codes 2 to 6,
     * remove it and report an error; a false connection result reports failure.
     */
    @Override
    @Deprecated
    public void connectAndConfigure(final CNPDevice cnpDevice, final ConfigureListener listener) {
        transportLayer.registerListener(this);

        L.e(TAG, "connectAndConfigure >>>>>>>>>>>");
        CNPListener connectCnpListener = new CNPListener() {
            @Override
            public void onProcessStarted() {

            }

            @Override
            public void onProcessUpdate(ProcessState processState) {

            }

            @Override
            public void onProcessFinished(ProcessResult processResult, Exception exception) {

            }

            @Override
            public void onTerminalEvent(TerminalEvent terminalEvent) {
                switch (terminalEvent) {
                    case CONFIG_UPDATE_FINISHED:
                        ThyronPreferences thyronPreferences = ThyronPreferences.getInstance(context);
                        CNPDevice cnpDevice = thyronPreferences.getLastConnectedDevice(isBt);
                        if (cnpDevice != null) {
                            // The configuration version is recorded only when a last-connected
                            // device is stored for the current transport.
                            thyronPreferences.rememberThyronConfigUpdated(terminal, thyronPreferences.getThyronConfVerionFromBC());
                        }
                        break;
                }
            }

            @Override
            public void onAdapterEvent(AdapterEvent adapterEvent) {
                switch (adapterEvent) {
                    case ADAPTER_DISABLED:
                        setCNPListener(null, !isBt);
                        listener.onConfigureError(adapterEvent.toString());
                        break;
                    case ADAPTER_DISABLING:
                        setCNPListener(null, !isBt);
                        listener.onConfigureError(adapterEvent.toString());
                        break;
                    case ADAPTER_ENABLING:
                        setCNPListener(null, !isBt);
                        listener.onConfigureError(adapterEvent.toString());
                        break;
                    case ADAPTER_IDLE:
                        // Idle codes outside 2 to 6, such as the code 1 idle event sent by
                        // doVoidTransaction, keep the listener installed and report nothing.
                        switch (adapterEvent.getActionCode()) {
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                            case 6:
                                setCNPListener(null, !isBt);
                                listener.onConfigureError(adapterEvent.toString());
                                return;
                            default:
                                return;
                        }
                }
            }

            @Override
            public void onConnectionStarted() {

            }

            @Override
            public void onConnectionEstablished(boolean success) {
                // In this class a true result is dispatched only after the last uploaded file is
                // acknowledged. A connection with nothing to upload dispatches false and lands in
                // the failure branch.
                if (success) {

                    setCNPListener(null, !isBt);
                    restartDevice();
                    listener.onConfigureSuccess(true);
                } else {
                    listener.onConfigureSuccess(false);
                }
            }

        };
        setCNPListener(connectCnpListener, !isBt);
        justConnect = false;
        listener.onConfigurationStarted();
        connect(cnpDevice, false, false);
    }

    /**
     * Opens a link only to read serial and firmware. The listener is cleared and justConnect is
     * passed as true, so the GetInformation handler disconnects with code 1 after storing the
     * terminal data.
     */
    public void justConnect(final CNPDevice cnpDevice) {
        transportLayer.registerListener(this);
        L.e(TAG, "connect for get info >>>>>>>>>>>");
        setCNPListener(null, !isBt);
        connect(cnpDevice, false, false, true);
    }


    /**
     * disconnect runs first, so the void standby is sent while the protocol is still running; the
     * protocol is terminated and the transport finished only afterwards.
     */
    @Override
    public void destroy(boolean transportLayerFinish) {
        L.e(TAG, "destroy >>>>>>>>>>>");
        disconnect();
        transportLayer.unregisterListener(this);
        protocol.terminate();
        if (transportLayerFinish) {
            transportLayer.finish();
        }

    }

    /**
     * Picks the TID and MID configured for the given AID, passing "default" as the fallback key,
     * and stores them on the current card. MERCHANT_IDENTIFIER tags processed later take the
     * card's MID. It needs a configuration from startTransaction.
     */
    private void updateMerchantAndTerminalIdentifiers(final String aid) {
        ThyronApplicationDataBuilder builder = new ThyronApplicationDataBuilder(context);

        String tid = builder.findValueForAid(recentAcceptTerminalConfiguration.applicationTid, aid, "default");
        String mid = builder.findValueForAid(recentAcceptTerminalConfiguration.applicationMid , aid, "default");

        if (currentCard != null) {
            currentCard.setMerchantID(mid);
            currentCard.setTerminalID(tid);
        }
    }

    /**
     * Maps each termination reason to its localized string by identity comparison. A reason not
     * listed, or null, returns null, and the caller then finishes without an exception.
     */
    private String terminateReasonToErrorMessage(Thyron_TerminateTransaction_48.TerminateReason terminateReason) {
        String customMessage = null;
        if (terminateReason == Thyron_TerminateTransaction_48.TerminateReason.POSMATE_GENERAL_FAILURE ){
            customMessage = context.getString(R.string.thyron_extension_terminate_reason_POSMATE_GENERAL_FAILURE);
        } else if (terminateReason == Thyron_TerminateTransaction_48.TerminateReason.CHIP_APPLICATION_SELECTION_FAILURE ) {
            customMessage = context.getString(R.string.thyron_extension_terminate_reason_CHIP_APPLICATION_SELECTION_FAILURE);
        } else if (terminateReason == Thyron_TerminateTransaction_48.TerminateReason.CHIP_INITIATE_APPLICATION_PROCESSING_FAILURE  ) {
            customMessage = context.getString(R.string.thyron_extension_terminate_reason_CHIP_INITIATE_APPLICATION_PROCESSING_FAILURE);
        } else if (terminateReason == Thyron_TerminateTransaction_48.TerminateReason.CHIP_READ_APPLICATION_DATA_FAILURE  ) {
            customMessage = context.getString(R.string.thyron_extension_terminate_reason_CHIP_READ_APPLICATION_DATA_FAILURE);
        } else if (terminateReason == Thyron_TerminateTransaction_48.TerminateReason.CHIP_OFFLINE_DATA_AUTHENTICATION_FAILURE  ) {
            customMessage = context.getString(R.string.thyron_extension_terminate_reason_CHIP_OFFLINE_DATA_AUTHENTICATION_FAILURE);
        } else if (terminateReason == Thyron_TerminateTransaction_48.TerminateReason.CHIP_PROCESS_RESTRICTIONS_FAILURE  ) {
            customMessage = context.getString(R.string.thyron_extension_terminate_reason_CHIP_PROCESS_RESTRICTIONS_FAILURE);
        } else if (terminateReason == Thyron_TerminateTransaction_48.TerminateReason.CHIP_TERMINAL_RISK_MANAGMENT_FAILURE  ) {
            customMessage = context.getString(R.string.thyron_extension_terminate_reason_CHIP_TERMINAL_RISK_MANAGMENT_FAILURE);
        } else if (terminateReason == Thyron_TerminateTransaction_48.TerminateReason.CHIP_CARDHOLDER_VERIFICATION_METHOD_FAILURE  ) {
            customMessage = context.getString(R.string.thyron_extension_terminate_reason_CHIP_CARDHOLDER_VERIFICATION_METHOD_FAILURE);
        } else if (terminateReason == Thyron_TerminateTransaction_48.TerminateReason.CHIP_TERMINAL_ACTION_ANALYSIS_FAILURE  ) {
            customMessage = context.getString(R.string.thyron_extension_terminate_reason_CHIP_TERMINAL_ACTION_ANALYSIS_FAILURE);
        } else if (terminateReason == Thyron_TerminateTransaction_48.TerminateReason.CHIP_CARD_ACTION_ANALYSIS_FAILURE  ) {
            customMessage = context.getString(R.string.thyron_extension_terminate_reason_CHIP_CARD_ACTION_ANALYSIS_FAILURE);
        } else if (terminateReason == Thyron_TerminateTransaction_48.TerminateReason.CHIP_COMPLETITION_FAILURE  ) {
            customMessage = context.getString(R.string.thyron_extension_terminate_reason_CHIP_COMPLETITION_FAILURE);
        } else if (terminateReason == Thyron_TerminateTransaction_48.TerminateReason.EPOS_TRANSACTION_TERMINATED  ) {
            customMessage = context.getString(R.string.thyron_extension_terminate_reason_EPOS_TRANSACTION_TERMINATED);
        } else if (terminateReason == Thyron_TerminateTransaction_48.TerminateReason.CHIP_NO_ANSWER_TO_RESET  ) {
            customMessage = context.getString(R.string.thyron_extension_terminate_reason_CHIP_NO_ANSWER_TO_RESET);
        } else if (terminateReason == Thyron_TerminateTransaction_48.TerminateReason.SWIPE_READ_FAILURE  ) {
            customMessage = context.getString(R.string.thyron_extension_terminate_reason_SWIPE_READ_FAILURE);
        } else if (terminateReason == Thyron_TerminateTransaction_48.TerminateReason.CHIP_CARD_REMOVED  ) {
            customMessage = context.getString(R.string.thyron_extension_terminate_reason_CHIP_CARD_REMOVED);
        } else if (terminateReason == Thyron_TerminateTransaction_48.TerminateReason.POSMATE_USER_CANCELLED ) {
            customMessage = context.getString(R.string.thyron_extension_terminate_reason_POSMATE_USER_CANCELLED);
        } else if (terminateReason == Thyron_TerminateTransaction_48.TerminateReason.CHIP_NO_SUPPORT_APPLICATIONS ) {
            customMessage = context.getString(R.string.thyron_extension_terminate_reason_CHIP_NO_SUPPORT_APPLICATIONS);
        } else if (terminateReason == Thyron_TerminateTransaction_48.TerminateReason.CHIP_CARD_BLOCKED  ) {
            customMessage = context.getString(R.string.thyron_extension_terminate_reason_CHIP_CARD_BLOCKED);
        } else if (terminateReason == Thyron_TerminateTransaction_48.TerminateReason.CHIP_READ_FAILURE  ) {
            customMessage = context.getString(R.string.thyron_extension_terminate_reason_CHIP_READ_FAILURE);
        } else if (terminateReason == Thyron_TerminateTransaction_48.TerminateReason.POSMATE_USER_TIME_OUT ) {
            customMessage = context.getString(R.string.thyron_extension_terminate_reason_POSMATE_USER_TIME_OUT);
        } else if (terminateReason == Thyron_TerminateTransaction_48.TerminateReason.POSMATE_DUKPT_KEY_FAILURE  ) {
            customMessage = context.getString(R.string.thyron_extension_terminate_reason_POSMATE_DUKPT_KEY_FAILURE);
        } else if (terminateReason == Thyron_TerminateTransaction_48.TerminateReason.POSMATE_MK_SK_KEY_FAILURE  ) {
            customMessage = context.getString(R.string.thyron_extension_terminate_reason_POSMATE_MK_SK_KEY_FAILURE);
        } else if (terminateReason == Thyron_TerminateTransaction_48.TerminateReason.CONTACTLESS_NOT_ALLOWED  ) {
            customMessage = context.getString(R.string.thyron_extension_terminate_reason_CONTACTLESS_NOT_ALLOWED);
        } else if (terminateReason == Thyron_TerminateTransaction_48.TerminateReason.CONTACTLESS_ABORTED_ALLOWED ) {
            customMessage = context.getString(R.string.thyron_extension_terminate_reason_CONTACTLESS_ABORTED_ALLOWED);
        }
        return customMessage;
    }

    /**
     * Decides whether an offline approval stops in a capture-required state and waits for
     * notifyAboutCaptureResult.
     */
    public void setWaitForConfirmationForOffline(boolean waitForConfirmationForOffline) {
        this.waitForConfirmationForOffline = waitForConfirmationForOffline;
    }

    public void notifyAboutCaptureResult(boolean isSuccess, boolean signatureVerified) {
        notifyAboutCaptureResult(isSuccess, signatureVerified, false);
    }

    /**
     * Sends the CompleteTransaction reply that the offline-with-signature path leaves open:
     * signatureVerified picks the signature-check attendant action and isSuccess picks SUCCESS or
     * ABORT. With notifyOnlyOnFailure set nothing is dispatched, whatever isSuccess is. Otherwise
     * a signature gives a SIGNATURE_REQUIRED update with code 112, and no signature gives a
     * SUCCESS finish.
     */
    public void notifyAboutCaptureResult(boolean isSuccess, boolean signatureVerified, boolean notifyOnlyOnFailure) {
        L.e(TAG, "notifyAboutCaptureResult  AttendantAction:" + (signatureVerified ? EPOS_CompleteTransaction_47.AttendantAction.SIGNATURECHECK_REQUIRED.name() : EPOS_CompleteTransaction_47.AttendantAction.NO_ACTION.name())
                + " ResponseCode:" + (isSuccess ? BasePacket.ResponseCode.SUCCESS.name() : BasePacket.ResponseCode.ABORT.name()));

        EPOS_CompleteTransaction_47 packet47 = new EPOS_CompleteTransaction_47();
        packet47.setAttendantAction(signatureVerified ? EPOS_CompleteTransaction_47.AttendantAction.SIGNATURECHECK_REQUIRED : EPOS_CompleteTransaction_47.AttendantAction.NO_ACTION);
        packet47.setResponseCode(isSuccess ? BasePacket.ResponseCode.SUCCESS : BasePacket.ResponseCode.ABORT);
        protocol.send(packet47);

        if (notifyOnlyOnFailure)
            return;
        if (signatureVerified) {
            dispatchOnProcessUpdate(ProcessState.stateWith(ProcessState.SIGNATURE_REQUIRED, 112));
        } else {
            dispatchOnProcessFinished(ProcessResult.SUCCESS, null);
        }
    }


    /**
     * Kind of the current readout, set by the swipe, insert and tap status reports.
     * setPreauthorizationResult uses it to answer with a swipe packet or a GoOnline packet, and
     * the completion and tag handlers use it for contactless rules.
     */
    private enum ReadoutType {
        SWIPE,
        CHIP,
        CONTACT_LESS
    }

    private enum ContactLessWrongPinRestartEnum {
        off,
        beforeFirstTry,
        beforeSecondTry
    }

    /**
     * Null until the first transport state change. Most handlers return early unless it is
     * CONNECTED; the restart, file transfer, complete-transaction and cashback handlers do not
     * check it.
     */
    private DeviceHwState hwState = null;

    @SuppressWarnings("StringBufferReplaceableByString")
    private void createFlowByRegisteringAllReceivers() {

        protocol.registerListener(PacketType.EPOS_StandBy, new PacketListener<EPOS_StandBy_13>() {
            @Override
            public void onPacketReceived(EPOS_StandBy_13 packet) {

                if (hwState != DeviceHwState.CONNECTED) {
                    return;
                }

                // A failed standby stores action code 1 for the next device standby packet, tells
                // listeners the adapter went idle with code 2 and disconnects the transport at
                // once with code 2.
                if (!packet.isSuccess()) {
                    L.e(TAG, "Standby retry failed");
                    standByActionCode = 1;
                    dispatchOnAdapterEvent(AdapterEvent.eventFor(AdapterEvent.ADAPTER_IDLE, 2));
                    transportLayer.disconnect(2);
                }
            }
        });

        protocol.registerListener(PacketType.Thyron_StandBy, new PacketListener<Thyron_StandBy_13>() {
            @Override
            public void onPacketReceived(Thyron_StandBy_13 packet) {

                if (hwState != DeviceHwState.CONNECTED) {
                    return;
                }

                // A stored action code means the standby was sent to void or close, so the link is
                // closed with that code and the retry counter is set to its maximum.
                if (standByActionCode >= 0) {
                    L.e(TAG, "Thyron_StandBy_13 >> transport layer disconnect standByActionCode");
                    standByRetry = MAX_STANDBY_RETRY;
                    transportLayer.disconnect(standByActionCode);
                    return;
                }

                // The protocol flag is set once the request is sent, so later standby packets do
                // not send GetInformation again and are only logged.
                if (packet.isSuccess() && !protocol.sendGetInfo15AfterStandBy13) {
                    protocol.send(new EPOS_GetInformation_15());
                    protocol.sendGetInfo15AfterStandBy13 = true;
                } else {
                    L.e(TAG, "Thyron_StandBy_13 >> skipped continue");
                }
            }
        });


        protocol.registerListener(PacketType.Thyron_GetInformation, new PacketListener<EPOS_GetInformation_15>() {
            @Override
            public void onPacketReceived(EPOS_GetInformation_15 packet) {
                L.d(TAG, "EPOS_GetInformation_15");
            }
        });

        protocol.registerListener(PacketType.Thyron_GetInformation, new PacketListener<Thyron_GetInformation_15>() {
            @Override
            public void onPacketReceived(Thyron_GetInformation_15 packet) {

                if (hwState != DeviceHwState.CONNECTED) {
                    return;
                }

                // Keys 15500 and 15501 are read as serial and firmware. The global terminal info
                // is replaced only when a firmware string is present, while the local terminal
                // record takes both values in every case.
                Long serialNo = packet.getLong(15500);
                String firmwareVersion = packet.getString(15501);
                if (!TextUtils.isEmpty(firmwareVersion)) {
                    L.e(TAG, "Terminal SN: " + serialNo + " FW: " + firmwareVersion);
                    AcceptSDK.setTerminalInfo(new TerminalInfo(String.valueOf(serialNo), firmwareVersion,
                            TerminalInfo.getTerminalFamilyName(firmwareVersion), "SN-" + serialNo + "_FW-" + firmwareVersion));
                }
                terminal.setSerialNo(serialNo);
                terminal.setFirmwareVersion(firmwareVersion);
                // A justConnect link ends here with disconnect code 1 and no connection event; the
                // upload checks below run only for normal connections.
                if (justConnect) {
                    transportLayer.disconnect(1);
                } else {
                    // The counter and upload list are reset on each GetInformation reply, so the
                    // first file of this connection gets the short delay and the
                    // CONFIG_UPDATE_STARTED event.
                    uploadConfigFilesCounter = 0;
                    configFilesToUploadList.clear();
                    // A serial still at -1 or zero skips both update checks and goes straight to
                    // the connection event.
                    if (terminal.getSerialNo() > 0) {
                        if (needsConfigUpdate(terminal)) {
                            L.d(TAG, "Configuration files update needed");
                            dispatchOnTerminalEvent(TerminalEvent.CONFIG_UPDATE_AVAILABLE);
                            createUpdateFiles();
                        } else {
                            L.d(TAG, "Configuration files update NOT needed");
                        }

                        // The backend firmware number may be absent; needsFirmwareUpdate then
                        // returns false.
                        FirmwareNumberAndUrl firmwareFromBackend = AcceptSDK.getCurrentVersionOfSavedFirmwareInBackend();
                        String firmwareVersionFromBackend = firmwareFromBackend != null ? firmwareFromBackend.getFwNumber() : null;
                        if (needsFirmwareUpdate(firmwareVersionFromBackend)) {
                            L.d(TAG, "Firmware update needed");
                            // Firmware is queued at most once per connect call, because the flag
                            // is cleared here; without permission, listeners only hear that an
                            // update is available.
                            if (allowFirmwareUpdate) {
                                addFirmwareToUpdateFiles();
                                allowFirmwareUpdate = false;
                            } else {
                                dispatchOnTerminalEvent(TerminalEvent.FIRMWARE_UPDATE_AVAILABLE);
                            }
                        } else {
                            L.d(TAG, "Firmware update NOT required");
                        }
                    }
                    L.d(TAG, "Configuration files size " + configFilesToUploadList.size());

                    // Firmware is appended after the configuration files, so it uploads last.
                    // While files are queued the connection event waits until the FileDownload
                    // handler finds the list empty.
                    if (configFilesToUploadList.size() > 0) {
                        uploadNextFileFinisched();
                        return;
                    }
                }
                dispatchOnConnectionEstablished(false);
            }
        });


        protocol.registerListener(PacketType.Thyron_Initialize, new PacketListener<Thyron_Initialization_12>() {
            @Override
            public void onPacketReceived(Thyron_Initialization_12 packet) {

                if (hwState != DeviceHwState.CONNECTED) {
                    return;
                }

                // Maps the entry type to a process type: SWIPE to swipe, SWIPE_OR_ICC to chip with
                // swipe fallback, CONTACT_LESS to the contactless type, and ICC or any other type
                // to chip only. Choosing contactless also turns contactless support on for later
                // status reports.
                EPOS_StartProcess_41.ProcessType processType = EPOS_StartProcess_41.ProcessType.Icc_0;
                if (getCardEntryType() == CardEntryType.SWIPE) {
                    processType = EPOS_StartProcess_41.ProcessType.Swipe_1;
                } else if (getCardEntryType() == CardEntryType.SWIPE_OR_ICC) {
                    processType = EPOS_StartProcess_41.ProcessType.IccWithSwipeFallback_2;
                } else if (getCardEntryType() == CardEntryType.CONTACT_LESS) {
                    processType = EPOS_StartProcess_41.ProcessType.ContactlessCardIccSwipeAlowed_9;
                    supportContactLess = true;
                }

                // Per-readout counters and flags are reset before StartProcess, so a new card
                // starts without earlier swipe, termination, magstripe-contactless or wrong-PIN
                // state. The started flag then tells the termination acknowledgement not to
                // restart the connection.
                swipeCounter = 0;
                terminateReason = null;
                magstripeContactless = false;
                contactLessWrongPinRestart = ContactLessWrongPinRestartEnum.off;
                protocol.setStarted(true);
                protocol.send(prepareEPOS_StartProcess_41(processType, cashBack));
            }
        });

        protocol.registerListener(PacketType.Thyron_StatusReport, new PacketListener<Thyron_StatusReport_49>() {
            @Override
            public void onPacketReceived(Thyron_StatusReport_49 packet) {

                if (hwState != DeviceHwState.CONNECTED) {
                    return;
                }

                BasePacket.ResponseCode responseCode = BasePacket.ResponseCode.SUCCESS;

                // After a cancel, the first status that reacts to it is answered with ABORT
                // instead of SUCCESS and a disconnect is posted two seconds later. The status
                // itself is not processed.
                if (cancelFlag && packet.reactsToCancel()) {
                    EPOS_StatusReport_49 reply = new EPOS_StatusReport_49(responseCode);
                    reply.setResponseCode(BasePacket.ResponseCode.ABORT);
                    protocol.send(reply);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            disconnect();
                        }
                    }, 2000);
                    return;
                }

                // The entry type is worked out again on every report, and later rules override
                // earlier ones. It starts as swipe-or-chip, becomes contactless if the terminal
                // allows it and cashback is off, swipe after a first chip attempt, chip from the
                // second attempt, swipe again from the third, chip after any swipe, and swipe for
                // SEPA. For example fallbackCounter 2 with no swipe gives ICC, and fallbackCounter
                // 3 with one swipe also gives ICC, because the swipe rule comes later.
                setEntryType(CardEntryType.SWIPE_OR_ICC);
                if (AcceptSDK.getTerminalInfo().isContactLess(supportContactLess) && cashBack == AcceptSDK.CashBack.off) {
                    setEntryType(CardEntryType.CONTACT_LESS);
                }

                if (smartcardWasEverInserted && fallbackCounter == 1) {
                    setEntryType(CardEntryType.SWIPE);
                }

                if (fallbackCounter > 1) {
                    setEntryType(CardEntryType.ICC);
                }

                if (fallbackCounter >= 3) {
                    setEntryType(CardEntryType.SWIPE);
                }

                if (swipeCounter >= 1) {
                    setEntryType(CardEntryType.ICC);
                }

                if (sepaTransaction) {
                    setEntryType(CardEntryType.SWIPE);
                }

                switch (packet.getStatusValue()) {
                    // Aborts only report TERMINATING; the result is finished when the device's
                    // termination packets arrive. Timeouts finish at once as VOID.
                    case PIN_ENTRY_ABORTED:
                    case CARD_ENTRY_ABORTED:
                    case AMOUNT_CONFIRMATION_ABORTED: {
                        dispatchOnProcessUpdate(ProcessState.TERMINATING);
                        break;
                    }
                    case PIN_ENTRY_TIMED_OUT:
                    case GRATUITY_ENTRY_TIMED_OUT:
                    case CARD_ENTRY_TIMED_OUT: {
                        dispatchOnProcessFinished(ProcessResult.VOID, null);
                        break;
                    }
                    // The prompt's action code depends on the entry type. It is 1 for swipe and 2
                    // for chip. It is 3 for contactless after a fall-forward to insert or swipe,
                    // and also for any other type. A plain contactless prompt gets 4.
                    case CARD_ENTRY_PROMPTED: {
                        if (getCardEntryType() == CardEntryType.ICC) {
                            dispatchOnProcessUpdate(ProcessState.SWIPE_OR_INSERT.setActionCode(2));
                        } else if (getCardEntryType() == CardEntryType.SWIPE) {
                            dispatchOnProcessUpdate(ProcessState.SWIPE_OR_INSERT.setActionCode(1));
                        } else if (getCardEntryType() == CardEntryType.CONTACT_LESS) {
                            if (swipe_or_insert_for_contatless) {
                                dispatchOnProcessUpdate(ProcessState.SWIPE_OR_INSERT.setActionCode(3));
                            } else {
                                dispatchOnProcessUpdate(ProcessState.SWIPE_OR_INSERT.setActionCode(4));
                            }
                        } else {
                            dispatchOnProcessUpdate(ProcessState.SWIPE_OR_INSERT.setActionCode(3));
                        }
                        break;
                    }
                    // Sets the flag so later card prompts use action code 3; any swipe or chip
                    // insert clears it.
                    case INSERT_OR_SWIPE_FOR_CONTACTLESS: {
                        dispatchOnProcessUpdate(ProcessState.FALL_FORWARD_TO_INSERT_SWIPE_BECAUSE_CONTACT_LESS_DECLINED.setActionCode(3));
                        swipe_or_insert_for_contatless = true;
                        break;
                    }
                    // A swipe starts a new online card with magstripe entry and increments
                    // swipeCounter, which makes later reports prefer chip. With cashback on, the
                    // transaction type is "0" plus the cashback value, so a value of 1 gives "01".
                    case CARD_SWIPED: {
                        swipe_or_insert_for_contatless = false;
                        swipeCounter++;
                        currentCard = new CNPCard();
                        currentCard.setIsOnline(true);
                        POSEntryMode em = POSEntryMode.usingMode(POSEntryMode.Mode.MAGNETIC_STRIPE_PRESENT_UNALTERED_CONTENT).withPINEntryMode(POSEntryMode.PINEntry.CAPABLE);
                        currentCard.setPOSEntryMode(em);
                        if (AcceptSDK.CashBack.off.getValue() != cashBack.getValue()) {
                            currentCard.setTransactionType("0" + cashBack.getValue());
                        }
                        // Card details are registered right away as a SEPA or card payment; the
                        // ProcessSwipedCard handler registers them again once the track data is
                        // filled in.
                        AcceptSDK.setPaymentCardDetails(currentCard, sepaTransaction ? AcceptSDK.TransactionType.SEPA_PAYMENT : AcceptSDK.TransactionType.CARD_PAYMENT);
                        currentCard.setPinInputCapability(pinInputCapability);
                        readoutType = ReadoutType.SWIPE;
                        dispatchOnProcessUpdate(ProcessState.CARD_DATA_READ);
                        break;
                    }
                    case SMARTCARD_INSERTED: {
                        // The fallback counter is incremented inside this log call and drives the
                        // swipe and chip rules above, so the increment has to be kept if the log
                        // line changes.
                        L.e(TAG, "SMARTCARD_INSERTED " + fallbackCounter++);
                        swipe_or_insert_for_contatless = false;
                        // A chip insert resets the swipe counter, so the chip-after-swipe rule
                        // stops applying, and clears pinEntered for the new readout.
                        swipeCounter = 0;
                        currentCard = new CNPCard();
                        currentCard.setPinInputCapability(pinInputCapability);
                        POSEntryMode em = POSEntryMode.usingMode(POSEntryMode.Mode.AUTO_ENTRY_VIA_CHIP).withPINEntryMode(POSEntryMode.PINEntry.EMV_AND_PIN_CAPABLE);
                        currentCard.setPOSEntryMode(em);
                        pinEntered = false;
                        readoutType = ReadoutType.CHIP;
                        dispatchOnProcessUpdate(ProcessState.CARD_DATA_READ);
                        break;
                    }
                    case SMARTCARD_REMOVE_PROMPTED: {
                        dispatchOnProcessUpdate(ProcessState.PROMPT_REMOVE_CARD);
                        // Communication is stopped while card removal is prompted. The check after
                        // the switch keeps it stopped only for this status, and any other report
                        // lifts it again.
                        protocol.setCommunicationStopped(true);
                        break;
                    }
                    case APPLICATION_SELECTION_STARTED: {
                        // The insert flag is set at application selection, not at insertion. It
                        // enables the one-time swipe fallback rule and decides whether a swiped
                        // chip card is accepted as fallback.
                        smartcardWasEverInserted = true;
                        L.d(TAG, "application selection started");
                        break;
                    }
                    case APPLICATION_SELECTION_COMPLETED: {
                        L.e(TAG, "application selection completed");
                        break;
                    }
                    case CONTACTLESS_CARD_TAPPED: {
                        currentCard = new CNPCard();
                        currentCard.setPinInputCapability(pinInputCapability);
                        POSEntryMode em = POSEntryMode.usingMode(POSEntryMode.Mode.AUTO_ENTRY_VIA_CONTACTLESS).withPINEntryMode(POSEntryMode.PINEntry.EMV_AND_PIN_CAPABLE);
                        currentCard.setPOSEntryMode(em);
                        pinEntered = false;
                        readoutType = ReadoutType.CONTACT_LESS;
                        dispatchOnProcessUpdate(ProcessState.CARD_DATA_READ);
                        break;
                    }
                    case CONTACTLESS_CARD_ERROR: {
                        L.e(TAG, "CONTACTLESS_CARD_ERROR");
                        break;
                    }
                    case PLEASE_FOLLOW_SCREEN_INSTRUCTIONS: {
                        L.e(TAG, "PLEASE_FOLLOW_SCREEN_INSTRUCTIONS");
                        dispatchOnProcessUpdate(ProcessState.FOLLOW_INSTRUCTIONS_ON_MOBILE);
                        break;
                    }
                    case AMOUNT_CONFIRMATION_COMPLETED: {
                        dispatchOnProcessUpdate(ProcessState.AMOUNT_CONFIRMATION_COMPLETED);
                        break;
                    }
                    case AMOUNT_CONFIRMATION_STARTED: {
                        dispatchOnProcessUpdate(ProcessState.AMOUNT_CONFIRMATION_STARTED);
                        break;
                    }
                    case AMOUNT_CONFIRMATION_BYPASSED:
                    case AMOUNT_CONFIRMATION_TIMED_OUT:
                    case CARD_ENTRY_BYPASSED:
                    case CARD_SWIPE_ERROR:
                    case DCC_CARDHOLDER_CURRENCY_NOT_SELECTED:
                    case DCC_CARDHOLDER_CURRENCY_SELECTED:
                    case DCC_SELECTION_STARTED:
                    case DCC_SELECTION_TIMED_OUT:
                    case GRATUITY_ENTERED:
                    case GRATUITY_ENTRY_STARTED:
                    case GRATUITY_NOT_ENTERED:
                    case LAST_PIN_ENTRY:
                    case PIN_ENTRY_BYPASSED: {
                        break;
                    }
                    case PIN_ENTRY_COMPLETED: {
                        if (currentCard != null) {
                            currentCard.setPINEntered(true);
                        }
                        pinEntered = true;
                        dispatchOnProcessUpdate(ProcessState.PIN_ENTRY_COMPLETED);
                        break;
                    }
                    case PIN_ENTRY_STARTED: {
                        pinEntered = false;
                        if (currentCard != null) {
                            currentCard.setPINEntered(false);
                        }
                        dispatchOnProcessUpdate(ProcessState.PIN_ENTRY_STARTED);
                        break;
                    }
                    case SMARTCARD_REMOVED: {
                        protocol.setCommunicationStopped(true);
                        if (currentCard != null) {
                            currentCard.setPINEntered(false);
                        }
                        break;
                    }
                    // Unknown statuses still report CARD_DATA_READ and get the normal SUCCESS
                    // reply.
                    default: {
                        L.e(TAG, "Unhandled Thyron status value" + packet.getStatusValue());
                        dispatchOnProcessUpdate(ProcessState.CARD_DATA_READ);
                        break;
                    }
                }

                if (packet.getStatusValue() != Thyron_StatusReport_49.StatusValue.SMARTCARD_REMOVE_PROMPTED) {
                    protocol.setCommunicationStopped(false);
                }
                // Every status that got past the cancel check is acknowledged with SUCCESS.
                EPOS_StatusReport_49 reply = new EPOS_StatusReport_49(responseCode);
                protocol.send(reply);
            }
        });

        protocol.registerListener(PacketType.Thyron_TerminateTransaction, new PacketListener<Thyron_TerminateTransaction_48>() {
            @Override
            public void onPacketReceived(Thyron_TerminateTransaction_48 packet) {

                if (hwState != DeviceHwState.CONNECTED) {
                    return;
                }

                // Only the reason is stored and acknowledged here; the result is dispatched by the
                // EPOS_TerminateTransaction handler.
                terminateReason = packet.getReason();
                EPOS_TerminateTransaction_48 reply = new EPOS_TerminateTransaction_48();
                protocol.send(reply);
            }
        });

        protocol.registerListener(PacketType.Thyron_TerminateTransaction_Sup, new PacketListener<Thyron_TerminateTransaction_Sup_48>() {
            @Override
            public void onPacketReceived(Thyron_TerminateTransaction_Sup_48 packet) {

                if (hwState != DeviceHwState.CONNECTED) {
                    return;
                }

                // Values under key 48600 answer the last requested tag batch and are decoded with
                // cryptogram collection. While tags remain the next batch is requested; the plain
                // acknowledgement is sent only once the queue is empty.
                List<String> tagValues = packet.getTagList(48600);
                processTags(tagValues, true);
                if (!sendNextTags(48)) {
                    L.d(TAG, "no more tags to send");
                    EPOS_TerminateTransaction_48 reply48 = new EPOS_TerminateTransaction_48();
                    protocol.send(reply48);
                }
            }
        });

        protocol.registerListener(PacketType.EPOS_TerminateTransaction, new PacketListener<EPOS_TerminateTransaction_48>() {
            @Override
            public void onPacketReceived(EPOS_TerminateTransaction_48 packet) {

                if (hwState != DeviceHwState.CONNECTED) {
                    return;
                }

                L.d(TAG, "got ack for termination");
                // When the protocol is not started, as after doVoidTransaction or connect, the
                // connection is restarted instead of finishing a process. Otherwise a cancel on
                // the terminal and other reasons map to different void results.
                if (!protocol.isStarted()) {
                    protocol.startConnection(false);
                    L.e(TAG, "got ack for termination >>>> starting connection");
                } else if (terminateReason == Thyron_TerminateTransaction_48.TerminateReason.POSMATE_USER_CANCELLED) {
                    dispatchOnProcessFinished(ProcessResult.VOID_USER_CANCELED_ON_TERMINAL, null);
                } else {
                    String msg = terminateReasonToErrorMessage(terminateReason);
                    dispatchOnProcessFinished(ProcessResult.VOID, msg != null ? new Exception(msg) : null);
                }
            }
        });

        protocol.registerListener(PacketType.Thyron_GetSwipedTransactionData, new PacketListener<Thyron_GetSwipedTransactionData_53>() {
            @Override
            public void onPacketReceived(Thyron_GetSwipedTransactionData_53 packet) {

                if (hwState != DeviceHwState.CONNECTED) {
                    return;
                }

                BigDecimal amount;
                // The amount is sent in minor units. With cashback on it is the total plus the
                // cashback scaled by 100, so 12.50 plus 20.00 becomes 3250; otherwise it is the
                // total alone, so 12.50 becomes 1250.
                if (cashBack != AcceptSDK.CashBack.off) {
                    amount = AcceptSDK.getPaymentTotalAmount().add((AcceptSDK.getCashBackItem().getAmount())).scaleByPowerOfTen(2);
                } else {
                    amount = AcceptSDK.getPaymentTotalAmount().scaleByPowerOfTen(2);
                }

                EPOS_GetSwipedTransactionData_53 reply = new EPOS_GetSwipedTransactionData_53(BasePacket.ResponseCode.SUCCESS);
                reply.setValue(53000, amount);
                EPOS_GetSwipedTransactionData_53.ConstraintChecks checks = new EPOS_GetSwipedTransactionData_53.ConstraintChecks();

                checks.setPromptForGratuity(allowPromptingGratuity());

                // BIN and service code come from the masked track 2, and the service code is
                // stored globally for isPureMagstripe. The SDK decides from both whether the
                // magstripe payment needs online PIN; the answer goes into the reply and is kept
                // for the later swipe steps.
                String track2MaskedData = packet.getMaskedTrack2();
                String expectedBin = bankIdentificationNumberFromMaskedTrack2Data(track2MaskedData);
                String serviceCode = serviceCodeFromMaskedTrack2Data(track2MaskedData);
                if(currentCard != null) {
                    currentCard.setIsAmex(CardsUtils.isAMEXPAN(expectedBin));
                    if (AcceptSDK.CashBack.off.getValue() != cashBack.getValue()) {
                        currentCard.setTransactionType("0" + cashBack.getValue());
                    }
                }
                AcceptSDK.setTrack2ServiceCode(serviceCode);
                askForPinWithMagstripe = AcceptSDK.shouldRequestOnlinePinCheckForMagstripe(expectedBin,serviceCode);

                checks.setRequestOnlinePIN(askForPinWithMagstripe);
                reply.setConstraintChecks(checks);
                protocol.send(reply);
            }
        });

        protocol.registerListener(PacketType.Thyron_ProcessSwipedCard, new PacketListener<Thyron_ProcessSwipedCard_52>() {
            @Override
            public void onPacketReceived(Thyron_ProcessSwipedCard_52 packet) {

                if (hwState != DeviceHwState.CONNECTED) {
                    return;
                }

                boolean icc = false;
                // The tip arrives in minor units and is scaled back, so 150 becomes 1.50; a
                // missing or non-positive tip sets zero.
                BigDecimal tip = packet.getBigDecimal(52504);
                if (tip != null && tip.compareTo(BigDecimal.ZERO) > 0) {
                    AcceptSDK.setPaymentTip(tip.scaleByPowerOfTen(-2));
                } else {
                    AcceptSDK.setPaymentTip(BigDecimal.ZERO);
                }

                // A value of 1 under key 52500 marks a chip card that was read by swiping.
                Long fallback = packet.getLong(52500);
                if (fallback == 1L) {
                    icc = true;
                }
                L.e(TAG, "POS_EM >>> smartcard Thyron_ProcessSwipedCard_52.TAG_PROCESS_SWIPED_ICC_FALLBACK:" + icc);

                POSEntryMode em = POSEntryMode.usingMode(POSEntryMode.Mode.MAGNETIC_STRIPE_PRESENT_UNALTERED_CONTENT).withPINEntryMode(POSEntryMode.PINEntry.CAPABLE);

                // A chip card swiped with no earlier chip selection in this transaction is
                // refused: the device gets ABORT and the process finishes as VOID with the chip
                // initiation failure text. After an earlier chip attempt it is booked as fallback
                // magstripe.
                if (icc && !isPureMagstripe()) {
                    // If the track 2 service code starts with a 1 or 5 it is not a fallback transaction and thus will always use magstripe.

                    if (!smartcardWasEverInserted) {
                        L.v(TAG, "POS_EM >>> exit request");
                        EPOS_StatusReport_49 reply = new EPOS_StatusReport_49(BasePacket.ResponseCode.ABORT);
                        protocol.send(reply);
                        dispatchOnProcessFinished(ProcessResult.VOID, new Exception(AcceptSDK.getContext().getString(R.string.thyron_extension_terminate_reason_CHIP_INITIATE_APPLICATION_PROCESSING_FAILURE)));
                        return;
                    } else {
                        em = POSEntryMode.usingMode(POSEntryMode.Mode.FALLBACK_MAGNETIC_STRIPE).withPINEntryMode(POSEntryMode.PINEntry.EMV_AND_PIN_CAPABLE);
                    }
                }
                L.d(TAG, "POS_EM >>> " + em.getEntryMode());
                currentCard.setPOSEntryMode(em);

                // A swipe gives no AID, so the "default" TID and MID entries are used, or empty
                // strings when the maps are absent.
                String defaultTid = recentAcceptTerminalConfiguration.applicationTid == null ? "" : recentAcceptTerminalConfiguration.applicationTid.get("default");
                String defaultMid = recentAcceptTerminalConfiguration.applicationMid == null ? "" : recentAcceptTerminalConfiguration.applicationMid.get("default");
                currentCard.setMerchantID(defaultMid);
                currentCard.setTerminalID(defaultTid);


                // Track data, KSN and PIN block come from keys 52501 to 52506. When no separate
                // PIN KSN is sent, the data KSN from key 52503 is used for the PIN as well.
                currentCard.setT2(packet.getString(52502));
                currentCard.setTruncatedT2(packet.getString(52501), true);
                currentCard.setKSNString(packet.getString(52503));
                currentCard.setEncryptedPIN(packet.getString(52505));
                String pinKsn = packet.getString(52506);
                if(TextUtils.isEmpty(pinKsn)) {
                    currentCard.setPINKSN(packet.getString(52503));
                }else {
                    currentCard.setPINKSN(pinKsn);
                }

                if (AcceptSDK.CashBack.off.getValue() != cashBack.getValue()) {
                    currentCard.setTransactionType("0" + cashBack.getValue());
                }
                AcceptSDK.setPaymentCardDetails(currentCard, sepaTransaction ? AcceptSDK.TransactionType.SEPA_PAYMENT : AcceptSDK.TransactionType.CARD_PAYMENT);
                AcceptSDK.setPaymentMethod(AcceptSDK.PaymentMethod.TERMINAL);

                // With online PIN the host is asked for pre-authorisation with code 101; otherwise
                // the signature flag is set and a signature is requested with code 111.
                if(askForPinWithMagstripe) {
                    dispatchOnProcessUpdate(ProcessState.stateWith(ProcessState.PREAUTHORIZATION_REQUIRED, 101));
                } else {
                    cvmAskedForSign = true;
                    dispatchOnProcessUpdate(ProcessState.stateWith(ProcessState.SIGNATURE_REQUIRED, 111));
                }
            }
        });

        protocol.registerListener(PacketType.EPOS_ProcessSwipedCard, new PacketListener<EPOS_ProcessSwipedCard_52>() {
            @Override
            public void onPacketReceived(EPOS_ProcessSwipedCard_52 packet) {

                if (hwState != DeviceHwState.CONNECTED) {
                    return;
                }

                // The packet carries the swipe transaction result. A signature check after a PIN
                // magstripe with no signature requested finishes as SUCCESS; otherwise the host is
                // asked for a signature with code 112. Other results dispatch nothing here.
                if (packet.getTransactionResult() == EPOS_ProcessSwipedCard_52.TransactionResult.COMPLETED) {
                    dispatchOnProcessFinished(ProcessResult.SUCCESS, null);
                } else if (packet.getTransactionResult() == EPOS_ProcessSwipedCard_52.TransactionResult.DECLINED) {
                    dispatchOnProcessFinished(ProcessResult.VOID, null);
                } else if (packet.getTransactionResult() == EPOS_ProcessSwipedCard_52.TransactionResult.SIGNATURE_CHECK) {

                    if(!cvmAskedForSign && askForPinWithMagstripe) {
                        dispatchOnProcessFinished(ProcessResult.SUCCESS,null);
                    } else {
                        dispatchOnProcessUpdate(ProcessState.stateWith(ProcessState.SIGNATURE_REQUIRED, 112));
                    }
                }
            }
        });

        protocol.registerListener(PacketType.Thyron_GetTransactionAppData, new PacketListener<Thyron_GetTransactionAppData_42>() {
            @Override
            public void onPacketReceived(Thyron_GetTransactionAppData_42 packet) {

                if (hwState != DeviceHwState.CONNECTED) {
                    return;
                }

                // Total and cashback go out in minor units; a missing cashback item or amount
                // counts as zero.
                BigDecimal amount = AcceptSDK.getPaymentTotalAmount().scaleByPowerOfTen(2);
                BigDecimal cashbackAmount = BigDecimal.ZERO;
                if(AcceptSDK.getCashBackItem() != null && AcceptSDK.getCashBackItem().getAmount() != null) {
                    cashbackAmount =  AcceptSDK.getCashBackItem().getAmount().scaleByPowerOfTen(2);
                }
                boolean promptForGratuities = allowPromptingGratuity();

                // The AID under key 42500 selects the application data that is built.
                String applicationIdentifier = packet.getString(42500);

                try {
                    L.e( "Thyron_GetTransactionAppData", "Amount : " + amount.toPlainString());
                    L.e( "Thyron_GetTransactionAppData", "Cash Back Amount : " + cashbackAmount.toPlainString());
                    EPOS_GetTransactionAppData_42 reply = new ThyronApplicationDataBuilder(context).buildApplicationDataResponse(recentAcceptTerminalConfiguration, applicationIdentifier, promptForGratuities, amount, cashbackAmount, cashBack);
                    protocol.send(reply);
                } catch (IllegalArgumentException e) {
                    protocol.send(new EPOS_GetTransactionAppData_42(BasePacket.ResponseCode.ABORT));
                    dispatchOnProcessFinished(ProcessResult.INVALID_APPLICATION_DATA, e);
                    cancelFlag = true;
                }
            }
        });

        protocol.registerListener(PacketType.Thyron_GoOnline, new PacketListener<Thyron_GoOnline_46>() {
            @Override
            public void onPacketReceived(Thyron_GoOnline_46 packet) {

                if (hwState != DeviceHwState.CONNECTED) {
                    return;
                }

                // A GoOnline without an earlier card report creates a contactless card, so the PIN
                // and tag data have somewhere to go.
                if (currentCard == null) {
                    currentCard = new CNPCard();
                    currentCard.setPinInputCapability(pinInputCapability);

                    POSEntryMode em = POSEntryMode.usingMode(POSEntryMode.Mode.AUTO_ENTRY_VIA_CONTACTLESS).withPINEntryMode(POSEntryMode.PINEntry.EMV_AND_PIN_CAPABLE);
                    currentCard.setPOSEntryMode(em);
                }

                currentCard.setIsOnline(true);

                // The tip is handled as on the swipe path: minor units scaled back by 100, and
                // zero when absent or not positive.
                BigDecimal tip = packet.getBigDecimal(46502);
                if (tip != null && tip.compareTo(BigDecimal.ZERO) > 0) {
                    AcceptSDK.setPaymentTip(tip.scaleByPowerOfTen(-2));
                } else {
                    AcceptSDK.setPaymentTip(BigDecimal.ZERO);
                }

                currentCard.setEncryptedPIN(packet.getString(46503));
                currentCard.setPINKSN(packet.getString(46504));
                currentCard.setPINEntered(pinEntered);

                // TID and MID are chosen for the AID under key 46500 before the tag queue is
                // built, so MERCHANT_IDENTIFIER values in the answers use them.
                updateMerchantAndTerminalIdentifiers(packet.getString(46500));

                AcceptSDK.setPaymentMethod(AcceptSDK.PaymentMethod.TERMINAL);
                AcceptSDK.setPaymentTransactionType(AcceptSDK.TransactionType.CARD_PAYMENT);

                // Builds the tag list for this AID, which also clears the signature flag, so only
                // CVM results from this exchange can ask for a signature. The first batch of at
                // most 25 tags goes out now and the rest follow from the supplementary handler.
                createSuplementaryTags(packet.getString(46500), 46);
                boolean sending = sendNextTags(46);
                L.d(TAG, "Sending tags? " + sending);
            }
        });

        protocol.registerListener(PacketType.Thyron_GoOnline_Sup, new PacketListener<Thyron_GoOnline_Sup_46>() {
            @Override
            public void onPacketReceived(Thyron_GoOnline_Sup_46 packet) {

                if (hwState != DeviceHwState.CONNECTED) {
                    return;
                }

                // Values under key 46600 answer the last batch in order and are processed without
                // cryptogram collection.
                List<String> tagValues = packet.getTagList(46600);
                processTags(tagValues, false);
                if (!sendNextTags(46)) {
                    L.d(TAG, "no more tags to send");

                    // After the last batch, fixed data is added and the entry mode is finalised:
                    // the merchant category code, a zero other-amount for AIDs matched by
                    // isRuPayAID, and for isMaestroOrMaster contactless cards an entry mode chosen
                    // by the magstripe-contactless flag.
                    addMerchantCategoryCode();

                    if(currentCard != null && CardsUtils.isRuPayAID(currentCard.getApplicationID()))
                        addOtherAmount();

                    if (readoutType == ReadoutType.CONTACT_LESS && currentCard.isMaestroOrMaster()) {
                        POSEntryMode em;

                        if (magstripeContactless) {
                            em = POSEntryMode.usingMode(POSEntryMode.Mode.CONTACLESS_MAGNETIC_STRIP).withPINEntryMode(POSEntryMode.PINEntry.EMV_CAPABLE);
                        } else {
                            em = POSEntryMode.usingMode(POSEntryMode.Mode.AUTO_ENTRY_VIA_CONTACTLESS).withPINEntryMode(POSEntryMode.PINEntry.EMV_AND_PIN_CAPABLE);
                        }
                        currentCard.setPOSEntryMode(em);
                    }
                    // ICC data is built from the TLVs gathered so far. An encoding failure is only
                    // printed, and the card details are still set.
                    try {
                        currentCard.buildEmvIccData();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    AcceptSDK.setPaymentCardDetails(currentCard);
                    AcceptSDK.setPaymentMethod(AcceptSDK.PaymentMethod.TERMINAL);

                    // The host is asked for a signature with code 111 when CVM results required
                    // one, otherwise for pre-authorisation with code 101;
                    // setPreauthorizationResult later sends the GoOnline reply.
                    if (cvmAskedForSign) {
                        dispatchOnProcessUpdate(ProcessState.stateWith(ProcessState.SIGNATURE_REQUIRED, 111));
                    } else {
                        dispatchOnProcessUpdate(ProcessState.stateWith(ProcessState.PREAUTHORIZATION_REQUIRED, 101));
                    }
                }
            }

            // Adds the configured merchant category code as a numeric-encoded TLV. An empty code
            // adds nothing, and a non-numeric one is skipped through the caught
            // NumberFormatException.
            private void addMerchantCategoryCode() {
                String merchantCategoryCode = recentAcceptTerminalConfiguration.merchantCategoryCode;
                if (!TextUtils.isEmpty(merchantCategoryCode)) {
                    try {

                    byte[] encodedValue = EmvUtils.intToNumericEncodedByteArray(Integer.parseInt(merchantCategoryCode));
                    byte[] length = EMVUtil.encodeTagLength(encodedValue.length);

                        currentCard.addTLV(new BERTLV(EMVTags.MERCHANT_CATEGORY_CODE,
                                encodedValue.length,
                                length,
                                encodedValue));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Adds an other-amount TLV made of six zero bytes with its encoded length.
            private void addOtherAmount(){
                try {

                    byte[] amount = {0,0,0,0,0,0};
                    byte[] length = EMVUtil.encodeTagLength(amount.length);

                    currentCard.addTLV(new BERTLV(EMVTags.AMOUNT_OTHER_NUMERIC,
                            amount.length,
                            length,
                            amount));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        });

        protocol.registerListener(PacketType.Thyron_Restart, new PacketListener<Thyron_Restart_14>() {
            @Override
            public void onPacketReceived(Thyron_Restart_14 packet) {
                // The restart is acknowledged first. The update state tells listeners whether any
                // file was accepted on this connection before the restart.
                protocol.sendACK();
                if (uploadConfigFilesCounter > 0) {
                    dispatchOnProcessUpdate(ProcessState.RESTARTING_AFTER_CONFIGURATION_UPDATE);
                } else {
                    dispatchOnProcessUpdate(ProcessState.RESTARTING);
                }

                // USB links are closed with code 1 and not reopened here. Bluetooth links are
                // reopened after 10 seconds only when connect asked to continue, using the stored
                // last device and the reconnect flag; without a stored device the transaction is
                // voided instead.
                if (!isBt) {
                    transportLayer.disconnect(1);
                } else {
                    if (continueAfterReconfigurationRestart && isBt) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                CNPDevice cnpDevice = getLastConnectedDevice();
                                if (cnpDevice != null) {
                                    L.e(TAG, "transportLayer reconnect after 10 seconds");
                                    transportLayer.connect(cnpDevice, true);
                                } else {
                                    doVoidTransaction();
                                }
                            }
                        }, 10000);
                    }
                }
            }
        });

        protocol.registerListener(PacketType.EPOS_FileDownload, new PacketListener<EPOS_FileDownload_62>() {
            @Override
            public void onPacketReceived(EPOS_FileDownload_62 packet) {
                L.d(TAG, "EPOS_FileDownload_62");
            }
        });

        // Each accepted file advances the queue. If the queue was already empty, the finished
        // event has been sent, the device is recorded with the configuration version and the
        // connection is reported established. Otherwise the next file has been started, and the
        // configuration version is remembered when a device is stored.
        protocol.registerListener(PacketType.Thyron_FileDownload, new PacketListener<Thyron_FileDownload_62>() {
            @Override
            public void onPacketReceived(Thyron_FileDownload_62 packet) {
                L.i(this, "Got Thyron_FileDownload : " + packet.getFileDownloadResult().toString());

                switch (packet.getFileDownloadResult()) {
                    case FILE_RECEIVED_OK: {

                        uploadConfigFilesCounter++;

                        final ThyronPreferences thyronPreferences = ThyronPreferences.getInstance(context);
                        if (uploadNextFileFinisched()) {
                            thyronPreferences.addThyronDevice(terminal, thyronPreferences.getThyronConfVerionFromBC());
                            dispatchOnConnectionEstablished(true);
                        } else {
                            if (thyronPreferences.getLastConnectedDevice(isBt) != null) {
                                thyronPreferences.rememberThyronConfigUpdated(terminal, thyronPreferences.getThyronConfVerionFromBC());
                            }
                        }

                        break;
                    }
                    // Every transfer failure closes the link with code 5, the same code used when
                    // a file cannot be read.
                    case BAD_CRC:
                        disconnect(5);
                        break;
                    case NOT_ENOUGH_SPACE:
                        disconnect(5);
                        break;
                    case TIMEOUT:
                        disconnect(5);
                        break;
                    case UNABLE_TO_MODIFY_FILE:
                        disconnect(5);
                        break;
                    case UNABLE_TO_SAVE:
                        disconnect(5);
                        break;
                    case READY_TO_RECEIVE: {
                        // READY_TO_RECEIVE starts the chunk transfer from the bytes read in
                        // uploadNextFileFinisched.
                        sendNextChunk(null);
                        break;
                    }
                }
            }
        });

        protocol.registerListener(PacketType.EPOS_FleContent, new PacketListener<EPOS_FileContent_62>() {
            @Override
            public void onPacketReceived(EPOS_FileContent_62 packet) {
                // Each successful chunk acknowledgement triggers the next chunk; a failed one
                // sends nothing.
                if (packet.isSuccess()) {
                    sendNextChunk(packet);
                }
            }
        });


        protocol.registerListener(PacketType.Thyron_CompleteTransaction, new PacketListener<Thyron_CompleteTransaction_47>() {
            @Override
            public void onPacketReceived(Thyron_CompleteTransaction_47 packet) {

                // This handler does not check hwState. Payment method, type and tip are set first,
                // with the tip scaled from minor units as on the other paths.
                AcceptSDK.setPaymentMethod(AcceptSDK.PaymentMethod.TERMINAL);
                AcceptSDK.setPaymentTransactionType(AcceptSDK.TransactionType.CARD_PAYMENT);

                BigDecimal tip = packet.getBigDecimal(47504);
                if (tip != null && tip.compareTo(BigDecimal.ZERO) > 0) {
                    AcceptSDK.setPaymentTip(tip.scaleByPowerOfTen(-2));
                } else {
                    AcceptSDK.setPaymentTip(BigDecimal.ZERO);
                }

                // The packet is kept because its result is read only after the last supplementary
                // batch.
                pendingComplete = packet;

                if (currentCard == null) {
                    currentCard = new CNPCard();
                    currentCard.setPinInputCapability(pinInputCapability);

                    POSEntryMode em = POSEntryMode.usingMode(POSEntryMode.Mode.AUTO_ENTRY_VIA_CONTACTLESS).withPINEntryMode(POSEntryMode.PINEntry.EMV_AND_PIN_CAPABLE);
                    currentCard.setPOSEntryMode(em);
                }

                // Builds the purchase tag list for action 47, which also clears the signature
                // flag, so CVM results from this exchange decide it.
                if(currentCard != null && currentCard.isOnlineTransaction()) {
                    createSuplementaryTags("purchase", 47);
                } else {
                    createSuplementaryTags("purchase", 47);
                }

                // A first wrong-PIN contactless decline restarts card entry with a new contactless
                // StartProcess and a process-started event instead of exchanging tags. The state
                // moves on, so the next completion goes through the tag exchange.
                if (contactLessWrongPinRestart == ContactLessWrongPinRestartEnum.beforeFirstTry) {
                    contactLessWrongPinRestart = ContactLessWrongPinRestartEnum.beforeSecondTry;
                    protocol.send(prepareEPOS_StartProcess_41(EPOS_StartProcess_41.ProcessType.ContactlessCardIccSwipeAlowed_9, cashBack));
                    dispatchOnProcessStarted();
                } else {
                    // TID and MID follow the AID under key 47500, then the first tag batch is
                    // requested.
                    updateMerchantAndTerminalIdentifiers(packet.getString(47500));
                    sendNextTags(47);
                }
            }
        });

        protocol.registerListener(PacketType.Thyron_CompleteTransaction_Sup, new PacketListener<Thyron_CompleteTransaction_Sup_47>() {
            @Override
            public void onPacketReceived(Thyron_CompleteTransaction_Sup_47 packet) {

                if (hwState != DeviceHwState.CONNECTED) {
                    return;
                }

                // Values under key 47600 answer the last batch and are collected for the
                // cryptogram; further batches are requested until the queue is empty.
                List<String> tagValues = packet.getTagList(47600);
                processTags(tagValues, true);

                if (!sendNextTags(47)) {
                    L.d(TAG, "no more tags to send");
                    try {
                        currentCard.buildEmvIccData();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    Thyron_CompleteTransaction_47.CompleteTransactionResult cpltTransRes = pendingComplete.getCompleteTransactionResult();
                    Thyron_CompleteTransaction_47.CompletitionAction compAction = pendingComplete.getCompletitionAction();
                    Thyron_CompleteTransaction_47.CardChecks cardChecks = pendingComplete.getCardChecks();
                    L.e(TAG, "Complete transaction with result: " + cpltTransRes.getValue() + "/" + cpltTransRes.name()
                            + " compAction: " + compAction.getValue() + "/" + compAction.name()
                            + " cardChecks: " + cardChecks.getValue() + "/" + cardChecks.name());
                    EPOS_CompleteTransaction_47 reply = new EPOS_CompleteTransaction_47();
                    AcceptSDK.setPaymentCardDetails(currentCard);

                    // Offline completions get issuer code Z1, which is replaced with Y1 only on
                    // the approved branch below.
                    if(!currentCard.isOnlineTransaction()) {
                        currentCard.setIssuerResponseCode("Z1");
                    }

                    switch (cpltTransRes) {
                        case APPROVED: {

                            if (!currentCard.isOnlineTransaction()) {
                                // transaction is offline accepted

                                currentCard.setIssuerResponseCode("Y1");
                                // With offline confirmation on, an offline approval stops in a
                                // capture state. If a signature is needed no reply is sent, and
                                // the host answers later through notifyAboutCaptureResult;
                                // otherwise the reply goes out at once with no attendant action.
                                if (waitForConfirmationForOffline) {
                                    if (cvmAskedForSign || (cardChecks == Thyron_CompleteTransaction_47.CardChecks.SIGNATURE_REQUIRED &&
                                            readoutType == ReadoutType.CONTACT_LESS &&
                                            !pinEntered)) {
                                        L.e(TAG, "47 OnProcessUpdate APPROVED/CAPTURE_REQUIRED_OFFLINE_WITH_SIGNATURE");
                                        dispatchOnProcessUpdate(ProcessState.CAPTURE_REQUIRED_OFFLINE_WITH_SIGNATURE);
                                    } else {
                                        L.e(TAG, "47 dispatchOnProcessUpdate APPROVED/CAPTURE_REQUIRED_OFFLINE");
                                        dispatchOnProcessUpdate(ProcessState.CAPTURE_REQUIRED_OFFLINE);

                                        reply.setAttendantAction(EPOS_CompleteTransaction_47.AttendantAction.NO_ACTION);
                                        reply.setResponseCode(BasePacket.ResponseCode.SUCCESS);
                                        protocol.send(reply);
                                    }
                                    return;
                                }
                            }



                            // A signature is needed when CVM results asked for one, or when a
                            // contactless card reports signature required and no PIN was entered.
                            // A CVM-driven signature replies with the signature-check action and
                            // dispatches code 112; the card-check case dispatches code 100 and
                            // sends no reply here.
                            if (cvmAskedForSign || (cardChecks == Thyron_CompleteTransaction_47.CardChecks.SIGNATURE_REQUIRED && readoutType == ReadoutType.CONTACT_LESS && !pinEntered))  {
                                AcceptSDK.setCurrentTransactionCertifyWithSignature();
                                if (cvmAskedForSign) {
                                    L.e(TAG, "47 dispatchOnProcessUpdate SIGNATURE_REQUIRED/ACTION_SIGNATURE_REQUIRED_CONFIRMATION");
                                    dispatchOnProcessUpdate(ProcessState.stateWith(ProcessState.SIGNATURE_REQUIRED, 112));
                                    reply.setAttendantAction(EPOS_CompleteTransaction_47.AttendantAction.SIGNATURECHECK_REQUIRED);
                                    reply.setResponseCode(BasePacket.ResponseCode.SUCCESS);
                                    protocol.send(reply);
                                } else {
                                    L.e(TAG, "47 dispatchOnProcessUpdate SIGNATURE_REQUIRED/ACTION_SIGN_AND_FIRE_SIGN_CONFIRM");
                                    dispatchOnProcessUpdate(ProcessState.stateWith(ProcessState.SIGNATURE_REQUIRED, 100));
                                }
                            } else {
                                finalize(ProcessResult.SUCCESS, cpltTransRes, reply);
                            }

                            break;
                        }
                        case APPROVED_AFTER_REFERRAL: {
                            finalize(ProcessResult.SUCCESS, cpltTransRes, reply);
                            break;
                        }
                        case DEVLINED_AFTER_REFERRAL: {
                            finalize(ProcessResult.VOID, cpltTransRes, reply);
                            break;
                        }
                        case DECLINED: {
                            // A decline finishes as VOID when online and as VOID_OFFLINE_DECLINED
                            // when offline.
                            finalize(currentCard.isOnlineTransaction() ? ProcessResult.VOID : ProcessResult.VOID_OFFLINE_DECLINED, cpltTransRes, reply);
                            break;
                        }
                    }
                }
            }

            // Dispatches first, then acknowledges with no attendant action. The exception carries
            // only the result name, so even an approval finishes with an exception named after it.
            void finalize(ProcessResult processResult, Thyron_CompleteTransaction_47.CompleteTransactionResult cpltTransRes, EPOS_CompleteTransaction_47 reply) {
                dispatchOnProcessFinished(processResult, new Exception(cpltTransRes.name()));
                reply.setAttendantAction(EPOS_CompleteTransaction_47.AttendantAction.NO_ACTION);
                reply.setResponseCode(BasePacket.ResponseCode.SUCCESS);
                protocol.send(reply);
            }
        });


        protocol.registerListener(PacketType.Thyron_GetCashbackAmount, new PacketListener<Thyron_GetCashbackAmount_50>() {
            @Override
            public void onPacketReceived(Thyron_GetCashbackAmount_50 packet) {

                // Cashback is answered in minor units under key 50000, and zero when cashback is
                // off or no amount is set.
                EPOS_GetCashbackAmount_50 reply = new EPOS_GetCashbackAmount_50();
                reply.setResponseCode(BasePacket.ResponseCode.SUCCESS);

                Integer cashBackAmountTag = 50000;
                if (AcceptSDK.CashBack.off.getValue() != cashBack.getValue() && AcceptSDK.getCashBackItem() != null && AcceptSDK.getCashBackItem().getAmount() != null) {
                    reply.setValue(cashBackAmountTag, AcceptSDK.getCashBackItem().getAmount().scaleByPowerOfTen(2));
                } else {
                    reply.setValue(cashBackAmountTag, BigDecimal.ZERO);
                }
                protocol.send(reply);
            }
        });

        protocol.registerListener(PacketType.Thyron_SignatureVerified, new PacketListener<Thyron_SignatureVerified_54>() {
            @Override
            public void onPacketReceived(Thyron_SignatureVerified_54 packet) {

                if (hwState != DeviceHwState.CONNECTED) {
                    return;
                }
                // The verification result is kept for the supplementary signature packet, which
                // finishes the process from it.
                signatureVerifySuccess = packet.verifySuccess();

                EPOS_SignatureVerified_54 reply = new EPOS_SignatureVerified_54();
                reply.setResponseCode(BasePacket.ResponseCode.SUCCESS);

                // Success needs both the packet status and the verification. Otherwise an offline
                // card with no last transaction id finishes as offline declined, and any other
                // case as void needing reversal. The reply is sent after the dispatch.
                if(packet.isSuccess() && signatureVerifySuccess)
                    dispatchOnProcessFinished(ProcessResult.SUCCESS, null);
                else if(!currentCard.isOnlineTransaction() && TextUtils.isEmpty(AcceptSDK.getLastTransactionID())) {
                    dispatchOnProcessFinished(ProcessResult.VOID_OFFLINE_DECLINED, new Exception("OFFLINE_DECLINED_SIGNATURE_WRONG"));
                } else
                    dispatchOnProcessFinished(ProcessResult.VOID_WITH_REVERSAL_REQUIRED, new Exception("DECLINED_SIGNATURE_WRONG"));
                protocol.send(reply);
            }
        });


        protocol.registerListener(PacketType.Thyron_SignatureVerified_Sup, new PacketListener<Thyron_SignatureVerified_Sup_54>() {
            @Override
            public void onPacketReceived(Thyron_SignatureVerified_Sup_54 packet) {

                if (hwState != DeviceHwState.CONNECTED) {
                    return;
                }

                // Values under key 54600 answer the last batch and feed the cryptogram data; once
                // the queue is empty, the stored verification result decides the finish.
                List<String> strings = packet.getTagList(54600);
                processTags(strings, true);
                if (!sendNextTags(54)) {
                    L.d(TAG, "no more tags to send");

                    EPOS_SignatureVerified_54 reply = new EPOS_SignatureVerified_54();
                    reply.setResponseCode(BasePacket.ResponseCode.SUCCESS);

                    if(packet.isSuccess() && signatureVerifySuccess)
                        dispatchOnProcessFinished(ProcessResult.SUCCESS, null);
                    else
                        dispatchOnProcessFinished(ProcessResult.VOID_WITH_REVERSAL_REQUIRED, null);
                    protocol.send(reply);
                }
            }
        });


    }


    /**
     * Uses the service code saved by the swipe data handler. An empty code is not pure magstripe,
     * while a code starting with 1 or 5 is, so 101 gives true and 201 gives false.
     */
    private boolean isPureMagstripe() {

        String track2ServiceCode = AcceptSDK.getTrack2ServiceCode();

        if (TextUtils.isEmpty(track2ServiceCode)) {
            return false;
        }

        return track2ServiceCode.startsWith("1") || track2ServiceCode.startsWith("5");
    }


    protected void addFirmwareToUpdateFiles() {
        configFilesToUploadList.add(FIRMWARE_FILE_NAME);
    }

    /**
     * Compares the backend firmware number with the terminal's firmware. Missing terminal info, a
     * missing backend number, or a mismatch in the leading "t" between the two give false;
     * otherwise any case-insensitive difference asks for an update. Backend t1.2 against terminal
     * 1.2 gives false, and 1.3 against 1.2 gives true.
     */
    public boolean needsFirmwareUpdate(String fromBackendVersion) {
        String fromTerminalVersion;
        TerminalInfo terminalInfo = AcceptSDK.getTerminalInfo();
        if (terminalInfo == null) return false;
        fromTerminalVersion = terminalInfo.firmwareVersion;
        if (TextUtils.isEmpty(fromBackendVersion)) return false;

        boolean isFromBackendDev = fromBackendVersion.startsWith("t");
        boolean isFromTerminalDev = fromTerminalVersion.startsWith("t");

        if (isFromBackendDev != isFromTerminalDev) {
            if (isFromBackendDev) {
                String message = "Tried to upload production firmware on development device\nVersion on device: " + fromBackendVersion + "\nVersion to upload: " + fromTerminalVersion + "\nFirmware not uploaded in order to prevent damage.";
            } else {
                String message = "Tried to upload development firmware on production device\nVersion on device: " + fromBackendVersion + "\nVersion to upload: " + fromTerminalVersion + "\nFirmware not uploaded in order to prevent damage.";
            }
            return false;
        }

        return !fromBackendVersion.equalsIgnoreCase(fromTerminalVersion);
    }

    /**
     * Builds the StartProcess packet. The first constructor argument is true for contactless or
     * cashback, and only in that case are the date, amount and gratuity keys written and key 41001
     * changed from 32 to 73.
     */
    private EPOSPacket prepareEPOS_StartProcess_41(EPOS_StartProcess_41.ProcessType processType, AcceptSDK.CashBack cashBack) {
        EPOS_StartProcess_41 process41;

        if (processType == EPOS_StartProcess_41.ProcessType.ContactlessCardIccSwipeAlowed_9 || cashBack != AcceptSDK.CashBack.off) {
            process41 = new EPOS_StartProcess_41(true, allowPromptingGratuity());
        } else {
            process41 = new EPOS_StartProcess_41(false, allowPromptingGratuity());
        }
        process41.setValue(41001, 32L);

        process41.setProcessType(processType);

        if (processType == EPOS_StartProcess_41.ProcessType.ContactlessCardIccSwipeAlowed_9 || cashBack != AcceptSDK.CashBack.off) {
            process41.setValue(41001, 73L);
            process41.setValue(41002, new Date());
            if (allowPromptingGratuity()) {
                process41.setValue(41006, 0L);
            }

            // Amounts are in minor units. Without cashback, key 41004 carries the total. With
            // masterVisaCashBack, 41003 is 9, 41004 is total plus cashback and 41005 is the
            // cashback, so 10.00 with 20.00 cashback gives 3000 and 2000. Any other cashback mode
            // sets 41003 to 1 and 41004 to the cashback alone, which is 2000 in that example.
            BigDecimal amountLong = AcceptSDK.getPaymentTotalAmount().scaleByPowerOfTen(2);

            if (cashBack == AcceptSDK.CashBack.off) {
                process41.setValue(41003, 0L);
                process41.setValue(41004, amountLong.longValue());
                process41.setValue(41005, 0L);
            } else {
                BigDecimal amountLongCashBack = AcceptSDK.getCashBackItem().getAmount().scaleByPowerOfTen(2);
                if (AcceptSDK.CashBack.masterVisaCashBack.getValue() == cashBack.getValue()) {
                    process41.setValue(41003, 9L);
                    process41.setValue(41004, amountLong.longValue() + amountLongCashBack.longValue());
                    process41.setValue(41005, amountLongCashBack.longValue());
                } else {
                    process41.setValue(41003, 1L);
                    process41.setValue(41004, amountLongCashBack.longValue());
                    process41.setValue(41005, 0L);
                }
            }
        }
        return process41;
    }

    /**
     * Takes the six characters after the first ';' as the BIN, so ";412345******1234=..." gives
     * "412345". Without ';' the -1 index makes it the first six characters, and a string that is
     * too short returns null.
     */
    private String bankIdentificationNumberFromMaskedTrack2Data(String maskedTrack2Data) {
        if (TextUtils.isEmpty(maskedTrack2Data)) {
            return null;
        }
        int startIndex = maskedTrack2Data.indexOf(";");
        int endIndex = startIndex + 7;

        try {
            return maskedTrack2Data.substring(startIndex + 1, endIndex);
        } catch (IndexOutOfBoundsException ex) {
            return null;
        }
    }

    /**
     * Skips the four expiry digits after '=' and returns the next three characters as the service
     * code, so "...=2512201..." gives "201". A missing '=' or a string that is too short returns
     * null.
     */
    private String serviceCodeFromMaskedTrack2Data(String maskedTrack2Data) {
        if (TextUtils.isEmpty(maskedTrack2Data)) {
            return null;
        }

        int splitIndex = maskedTrack2Data.indexOf("=");

        if (splitIndex == -1) {
            return null;
        }

        int startIndex = splitIndex + 5;
        int endIndex = splitIndex + 8;

        try {
            return maskedTrack2Data.substring(startIndex, endIndex);
        } catch (IndexOutOfBoundsException ex) {
            return null;
        }
    }

    /**
     * Pairs each value with the tag at the same index in workerTags, which is the batch last sent
     * by sendNextTags, so it must run before that batch is replaced. Each tag gets its own
     * handling and joins the cryptogram map when decodeTags is set and its id is in the
     * transaction-update list. It becomes a card TLV when it is in baseTags. With decodeTags, the
     * whole cryptogram map is then encoded onto the card.
     */
    private void processTags(List<String> values, boolean decodeTags) {
        L.v(TAG, "---------process-tags---------------------------");

        if(decodeTags && applicationCryptogramData == null) {
            applicationCryptogramData = new HashMap<>();
        }

        for (int i = 0; i < values.size(); i++) {
            String value = values.get(i);
            EmvTag emvTag = workerTags.get(i);

            emvTag.setStringValue(value);
            L.v(TAG, "Decode Tag = " + emvTag.getId());
            L.v(TAG, "_____value = " + value + "          - " + emvTag);

            // Encrypted track 2 is split at the US separator into track data and KSN; without a
            // separator the whole value is track data. This tag is not stored as a TLV.
            if (emvTag == EMVTags.SPIRE_ENCRYPTED_TRACK2) {
                if (!TextUtils.isEmpty(value)) {
                    int usIndex = value.indexOf(FieldConstant.US.value());

                    if (usIndex != -1) {
                        L.v(TAG, "track2: " + value.substring(0, usIndex));
                        L.v(TAG, "ksn: " + value.substring(usIndex + 1));
                        currentCard.setKSNString(value.substring(usIndex + 1));
                        currentCard.setT2(value.substring(0, usIndex));
                    } else {
                        L.v(TAG, "track2: " + value);
                        currentCard.setT2(value);
                    }
                }
                continue;
            } else if (emvTag == EMVTags.SPIRE_DECRYPTED_T2_LENGTH) {
                if (!TextUtils.isEmpty(value)) {
                    L.v(this, "decrypted t2 length: " + Integer.parseInt(value));
                }
                continue;
            } else if (emvTag == EMVTags.CONSECUTIVE_TRANSACTION_LIMIT) {
                if (TextUtils.isEmpty(value)) {
                    continue;
                }
                value = EmvUtils.byteArrayToHexString(value.getBytes());
                L.v(this, "transaction limit: " + value);
            } else if (emvTag == EMVTags.POINT_OF_SERVICE_ENTRY_MODE) {
                //we filter out POS ENTRY MODE
                continue;
            } else if (emvTag == EMVTags.CARDHOLDER_NAME) {
                L.v(TAG, "Cardholder: " + value);
                if (!TextUtils.isEmpty(value)) {
                    currentCard.setCardholderName(value);
                }
                continue;
            } else if (emvTag == EMVTags.TRACK_2_EQV_DATA) {
                currentCard.setTruncatedT2(value.replace("d", "=").replace("D", "=") + "?", false);
                continue;
            } else if(emvTag == EMVTags.TERMINAL_VERIFICATION_RESULTS) {
                currentCard.setTerminalVerificationResult(value);
            } else if (emvTag == EMVTags.AID_TERMINAL) {
                currentCard.setApplicationID(value.toUpperCase());
                aid = value.toUpperCase();
                L.d(TAG, "AID: " + aid);
                currentCard.setIsMaestroCard(aid != null && aid.startsWith(MAESTRO_AID_PREFIX));
                currentCard.setIsMastercard(aid != null && aid.startsWith(MASTERCARD_AID_PREFIX));
            } else if (emvTag == EMVTags.AID_CARD) {
                if (TextUtils.isEmpty(value)) {
                    value = aid;
                }
            } else if (emvTag == EMVTags.APPLICATION_LABEL) {
                currentCard.setApplicationLabel(value);
                currentCard.setIsAmex("AMEX".equalsIgnoreCase(value) || "American Express".equalsIgnoreCase(value));
            } else if (emvTag == EMVTags.TERMINAL_COUNTRY_CODE) {
                if ((currentCard.isMaestroCard() || currentCard.isMastercard()) && String.valueOf(CountryCode.DE.getNumeric()).equalsIgnoreCase(value)) {
                    value = String.valueOf(CountryCode.DE_WEST.getNumeric());
                    L.v(TAG, "Terminal country code: " + value);
                }

                if (("AMEX".equalsIgnoreCase(currentCard.getApplicationLabel()) || "American Express".equalsIgnoreCase(currentCard.getApplicationLabel()))
                        && String.valueOf(CountryCode.DE_WEST.getNumeric()).equalsIgnoreCase(value)) {
                    value = String.valueOf(CountryCode.DE.getNumeric());
                }
            } else if (emvTag == EMVTags.TRANSACTION_STATUS_INFORMATION) {
                currentCard.setTransactionStatusInformation(value.toUpperCase());
            } else if (emvTag == EMVTags.TC_HASH_VALUE) {
                // value is kept as received
            } else if (emvTag == EMVTags.TERMINAL_IDENTIFICATION) {
                value = AcceptSDK.getEMVConfig().getTerminalIdentifier();
            } else if (emvTag == EMVTags.MERCHANT_IDENTIFIER) {
                value = currentCard.getMerchantID();
            } else if (emvTag == EMVTags.APP_CRYPTOGRAM) {
                try {
                    BERTLV bertlv = ThyronBERTLVDecoder.decodeTag(value, emvTag);
                    ArrayList<BERTLV> list = new ArrayList<>();
                    if(bertlv != null) {
                        list.add(bertlv);
                    }
                    try {
                        String encoded = EMVICCDataEncoder.buildEmvIccData(list);
                        currentCard.setTransactionCertificate(encoded);
                    } catch (IOException e) {
                        L.e(TAG,"Faileld to encode cryptogram in EMVICCData");
                    }
                } catch (Exception e) {
                    L.e(TAG, "Error when creating TLV for APP CRYPTOGRAM / " + e.getMessage(), e);
                }
            } else if (emvTag == EMVTags.TRANSACTION_TYPE) {
                value = "0" + cashBack.getValue();
                currentCard.setTransactionType(value);
            } else if (emvTag == EMVTags.CVM_RESULTS) {
                L.v(TAG, "-CVM Results = " + value);
                if (!cvmAskedForSign && isRequiringSignatureCVMFirstByte(value)) {
                    cvmAskedForSign = true;
                }
            } else if (emvTag == EMVTags.APPLICATION_INTERCHANGE_PROFILE) {
                // For contactless readouts, a profile that decodes sets the magstripe flag from
                // everything after its first two hex characters, so 1980 gives false and 1900
                // gives true. Other readouts clear the flag.
                if (readoutType == ReadoutType.CONTACT_LESS) {
                    BERTLV applicationInterchangeProfile = ThyronBERTLVDecoder.decodeTag(value, emvTag);
                    if (applicationInterchangeProfile != null) {
                        // any second byte other than "80" marks a magstripe contactless read
                        magstripeContactless = !"80".equals(value.substring(2));
                        L.v(TAG, ">>>>>>>>>>>>> Magstripe contactless: " + magstripeContactless);
                    }
                } else {
                    magstripeContactless = false;
                }
            }

            // The tag id is read as hex into an int to check membership; parse failures are logged
            // and the tag still goes on to the TLV step.
            if (decodeTags) {
                try {
                    if (Card.TAGS_FOR_TRANSACTION_UPDATE_USED_FOR_TC.contains(EmvUtils.byteArrayToInt(EmvUtils.fromHexString(emvTag.getId())))) {
                        addToCryptogramData(value, emvTag);
                    }
                } catch (NumberFormatException nfe) {
                    L.e(TAG, nfe.getMessage());
                } catch (IllegalArgumentException iae) {
                    L.e(TAG, iae.getMessage());
                }
            }


            if (value == null || emvTag == null) {
                continue;
            }

            try {
                // Only tags in baseTags become card TLVs, and addTLV is called once for each value
                // received.
                BERTLV bertlv = ThyronBERTLVDecoder.decodeTag(value, emvTag);
                boolean isUsedForTransaction = false;

                for (EmvTag tag : baseTags) {
                    if (tag.getId().equalsIgnoreCase(emvTag.getId())) {
                        isUsedForTransaction = true;
                    }
                }

                if (bertlv != null && isUsedForTransaction) {
                    currentCard.addTLV(bertlv);
                }

            } catch (IllegalArgumentException e) {
                L.e(TAG, e.getMessage(), e);
            }
        }

        // The map is encoded in full after every decoding batch, so the card holds data from all
        // batches of this transaction.
        if(decodeTags) {
            try {
                String encoded = EMVICCDataEncoder.buildEmvIccData(new ArrayList<BERTLV>(applicationCryptogramData.values()));
                currentCard.setApplicationCryptogramToTheCard(encoded);
            } catch (IOException e) {
                L.e(TAG,"Faileld to encode cryptogram in EMVICCData");
            }
        }
    }


    /**
     * Entries are keyed by tag id, so a later value for the same tag replaces the earlier one;
     * values that do not decode are dropped.
     */
    private void addToCryptogramData(String value, EmvTag emvTag) {
        BERTLV bertlv = ThyronBERTLVDecoder.decodeTag(value, emvTag);
        if (bertlv != null) {
            applicationCryptogramData.put(emvTag.getId(), bertlv);
        }
    }

    /**
     * Walks the CVM results in blocks of six hex characters and checks whether any block begins
     * with one of the listed method codes. The comparison is case-sensitive, so 1E0300 gives true,
     * while 1e0300 and 410302 give false.
     */
    private boolean isRequiringSignatureCVMFirstByte(String value) {
        // CVM method codes that mean a signature is required
        String requiringSignature30 = "03";
        String requiringSignature50 = "05";
        String requiringSignature1E = "1E";
        String requiringSignature43 = "43";
        String requiringSignature45 = "45";
        String requiringSignature5E = "5E";

        if (value == null || value.length() == 0) {
            return false;
        }

        for (String section = value; section.length() > 0; section = section.substring(6)) {
            String sectionStart = section.substring(0, 6);
            if (sectionStart.startsWith(requiringSignature30) ||
                    sectionStart.startsWith(requiringSignature50) ||
                    sectionStart.startsWith(requiringSignature1E) ||
                    sectionStart.startsWith(requiringSignature43) ||
                    sectionStart.startsWith(requiringSignature45) ||
                    sectionStart.startsWith(requiringSignature5E)) {
                return true;
            }
        }

        return false;
    }

    /**
     * A missing terminal record always counts as needing an update; otherwise the stored
     * preferences decide.
     */
    private boolean needsConfigUpdate(ThyronTerminal terminal) {
        if (terminal == null) {
            return true;
        }
        return ThyronPreferences.getInstance(context).needsDeviceConfigUpdate(terminal);
    }

    /**
     * Set from the application interchange profile of contactless reads; it picks the contactless
     * entry mode after the GoOnline tags.
     */
    private boolean magstripeContactless = false;
    /**
     * The SDK's online-PIN decision for the swiped card; it chooses between pre-authorisation and
     * signature after the swipe and sets the swipe reply result.
     */
    private boolean askForPinWithMagstripe = false;

    /**
     * Set at chip application selection and cleared by startTransaction.
     */
    private boolean smartcardWasEverInserted = false;
    private ReadoutType readoutType = ReadoutType.SWIPE;
    /**
     * Tags still to request; createSuplementaryTags fills it and sendNextTags drains it 25 at a
     * time.
     */
    private ArrayList<EmvTag> suplementaryTags = new ArrayList<>();
    /**
     * The batch last sent; processTags maps answer values onto it by index.
     */
    private ArrayList<EmvTag> workerTags = new ArrayList<>();
    /**
     * Full tag set of the current step; only these tags become card TLVs.
     */
    private ArrayList<EmvTag> baseTags = new ArrayList<>();
    /**
     * Whether a signature is required. The swipe path and CVM results set it, and building a tag
     * list clears it.
     */
    private boolean cvmAskedForSign = false;
    /**
     * Set by cancel and by failed application data, cleared by connect; it makes the next status
     * report that reacts to cancel abort.
     */
    private boolean cancelFlag = false;
    /**
     * True by default, so offline approvals wait for notifyAboutCaptureResult.
     */
    private boolean waitForConfirmationForOffline = true;

    /**
     * Appends the stored configuration file names to the upload list without removing duplicates.
     */
    private void createUpdateFiles() {
        for (String filename : ThyronPreferences.getInstance(context).getConfigFiles()) {
            configFilesToUploadList.add(filename);
        }

        L.i(this, "Configuration files : " + TextUtils.join(", ", configFilesToUploadList));
    }


    private static final int MAX_STANDBY_RETRY = 3;
    /**
     * Batch size for supplementary tags: 60 queued tags go out as 25, 25 and 10, and the fourth
     * call returns false.
     */
    private static final int MAX_TAGS_PER_PACKET = 25;
    /**
     * Copied onto every new card.
     */
    private static final String pinInputCapability = "6";
    /**
     * Picks which finished event is sent when the upload list runs empty.
     */
    boolean uploadingFirmware = false;

    private ThyronTerminal terminal = null;
    /**
     * Files left to upload. A non-empty list also makes disconnect close the transport directly,
     * even while connected.
     */
    private ArrayList<String> configFilesToUploadList = new ArrayList<>();
    /**
     * Files accepted on this connection. Zero selects the short first-file delay and the start
     * events, and a positive count selects the post-configuration restart state.
     */
    private int uploadConfigFilesCounter = 0;
    private int standByRetry = 0;
    private static final String FIRMWARE_FILE_NAME = "boot";

    private boolean allowFirmwareUpdate;
    private boolean continueAfterReconfigurationRestart = false;

    /**
     * File bytes waiting for READY_TO_RECEIVE; the first chunk consumes them.
     */
    private byte[] curFileData = null;
    /**
     * -1 means none; any other value is the code that the next device standby packet closes the
     * link with.
     */
    private int standByActionCode = -1;

    /**
     * Returns true only when the link is connected and the list is empty, after sending the
     * finished event. Otherwise it takes the next file, sends start events, reads the file, posts
     * its download request and returns false. For a list of two configuration files and boot, the
     * first sends CONFIG_UPDATE_STARTED and the second nothing. Boot sends CONFIG_UPDATE_FINISHED,
     * then FIRMWARE_UPDATE_STARTED, and the empty list then sends FIRMWARE_UPDATE_FINISHED.
     */
    private boolean uploadNextFileFinisched() {

        if (hwState != DeviceHwState.CONNECTED) {
            return false;
        }

        if (configFilesToUploadList.size() <= 0) {
            if (uploadingFirmware) {
                dispatchOnTerminalEvent(TerminalEvent.FIRMWARE_UPDATE_FINISHED);
            } else {
                dispatchOnTerminalEvent(TerminalEvent.CONFIG_UPDATE_FINISHED);
            }
            return true;
        }

        try {
            final String filename = configFilesToUploadList.remove(0);
            final boolean firmwareFile = filename.equalsIgnoreCase(FIRMWARE_FILE_NAME);
            final boolean firstToUpload = uploadConfigFilesCounter == 0;

            if (firmwareFile) {
                if (!firstToUpload) {
                    dispatchOnTerminalEvent(TerminalEvent.CONFIG_UPDATE_FINISHED);
                }
                dispatchOnTerminalEvent(TerminalEvent.FIRMWARE_UPDATE_STARTED);
                uploadingFirmware = true;
            } else if (firstToUpload) {
                dispatchOnTerminalEvent(TerminalEvent.CONFIG_UPDATE_STARTED);
                uploadingFirmware = false;
            }

            L.e(TAG, "Uploading file: " + filename);
            // Files are read from the app's files directory with a thyron_ prefix; a missing or
            // empty file closes the link with code 5.
            final byte[] data = FileUtil.readFile(new File(context.getFilesDir() + File.separator + "thyron_" + filename.toString()));
            if (data == null) {
                disconnect(5);
                return false;
            }
            if (data.length <= 0) {
                disconnect(5);
                return false;
            }

            curFileData = data;

            // The path on the device is F:\ followed by the file name.
            final String destName = "F:\\" + filename;
            L.d(TAG, "File read complete (" + destName + "): " + data.length);

            // The first file is requested after 10 ms and later ones after 1200 ms; the request is
            // posted through handler and goes out after this method returns.
            int delay = uploadConfigFilesCounter == 0 ? 10 : 1200;

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    EPOS_FileDownload_62 packet = new EPOS_FileDownload_62(data, destName);
                    protocol.send(packet);
                }
            }, delay);

        } catch (Exception e) {
            L.e(TAG, "Failed to update configuration", e);
            disconnect(5);
        }

        return false;
    }

    /**
     * A null packet means READY_TO_RECEIVE, and the first chunk is built from curFileData.
     * curFileData is cleared at that point, so a second READY_TO_RECEIVE for the same file
     * disconnects with code 5. A non-null packet is the device's acknowledgement of the previous
     * chunk, and when no chunk is left nothing more is sent: the device's file result starts the
     * next file, and the finished event follows the last one.
     */
    private void sendNextChunk(EPOS_FileContent_62 packet) {

        if (packet == null) {
            if (curFileData == null) {
                disconnect(5);
                return;
            }
            packet = new EPOS_FileContent_62(curFileData);
            curFileData = null;
        } else {

            if (!packet.createNextChunk()) {
                return;
            }
        }

        packet.fillData();
        L.d(TAG, "sending next chunk: " + packet.getCurrentChunk());
        protocol.send(packet);
    }


    /**
     * Moves up to 25 tags from the queue into workerTags and sends the supplementary request for
     * the action: 46 GoOnline, 47 CompleteTransaction, 54 SignatureVerified, 48
     * TerminateTransaction. workerTags is cleared first, and when the queue is empty false is
     * returned with nothing sent.
     */
    private boolean sendNextTags(int action) {
        workerTags.clear();
        L.v(TAG, "----------------send Next Tags " + action + "------------------------");
        int i = 0;
        while (suplementaryTags.size() > i && i < MAX_TAGS_PER_PACKET) {
            workerTags.add(suplementaryTags.get(i));
            L.v("ThyronController", "Add tag " + i + " to send: " + suplementaryTags.get(i).getId() + " " + String.valueOf(suplementaryTags.get(i)));
            i++;
        }

        if (i <= 0) {
            L.v(TAG, "Response preparation: no tags to send supplementary");
            return false;
        }
        // removeAll drops every queued copy of a sent tag, so a duplicate further back in the
        // queue is not requested again.
        suplementaryTags.removeAll(workerTags);

        EPOSPacket reply = null;

        if (action == 46) {
            EPOS_GoOnline_Sup_46 reply46 = new EPOS_GoOnline_Sup_46();
            reply = reply46;
            for (EmvTag tag : workerTags) {
                reply46.addTag(tag.getId());
            }

        } else if (action == 47) {
            EPOS_CompleteTransaction_Sup_47 reply47 = new EPOS_CompleteTransaction_Sup_47();
            reply = reply47;
            for (EmvTag tag : workerTags) {
                reply47.addTag(tag.getId());
            }
        } else if(action == 54) {
            EPOS_SignatureVerified_Sup_54 reply47 = new EPOS_SignatureVerified_Sup_54();
            reply = reply47;
            for (EmvTag tag : workerTags) {
                reply47.addTag(tag.getId());
            }
        }

        else if(action == 48) {
            EPOS_TerminateTransaction_Sup_48 reply48 = new EPOS_TerminateTransaction_Sup_48();
            reply = reply48;
            for (EmvTag tag : workerTags) {
                reply48.addTag(tag.getId());
            }
        }


        L.v(TAG, "----------------send Next Tags " + action + "------------------------");
        protocol.send(reply);
        return true;
    }

    /**
     * Clears both lists and the signature flag, asks ThyronEMVUtils for the tags of this
     * entry-mode key, action and contactless flag, and queues a copy of them.
     */
    private void createSuplementaryTags(String entryModeDependent, int action) {
        baseTags.clear();
        suplementaryTags.clear();
        cvmAskedForSign = false;

        boolean isContactless = getCardEntryType() == CardEntryType.CONTACT_LESS;
        ThyronEMVUtils.fillTagsList(baseTags, entryModeDependent, action, isContactless);
        suplementaryTags.addAll(baseTags);
    }

    /**
     * Maps the transport state to a last-process state. Adapter states write their event into the
     * shared ADAPTER_EVENT enum constant, so that value stays until the next write.
     */
    @Override
    protected CNPController.LastProcessState getDefaultLastProcessState() {
        CNPController.LastProcessState lastProcessState = CNPController.LastProcessState.ADAPTER_EVENT;

        switch (transportLayer.getState()) {
            case CONNECTED:
                lastProcessState = CNPController.LastProcessState.CONNECTION_ESTABLISHED;
                break;
            case CONNECTING:
                lastProcessState = CNPController.LastProcessState.CONNECTION_START;
                break;
            case DISABLED:
                lastProcessState.adapterEvent = AdapterEvent.ADAPTER_DISABLED;
                break;
            case DISABLING:
                lastProcessState.adapterEvent = AdapterEvent.ADAPTER_DISABLING;
                break;
            case ENABLING:
                lastProcessState.adapterEvent = AdapterEvent.ADAPTER_ENABLING;
                break;
            case IDLE:
                lastProcessState.adapterEvent = AdapterEvent.ADAPTER_IDLE;
                break;
        }

        return lastProcessState;
    }

    /**
     * True for every state except an established connection.
     */
    public boolean isReconnectingToService() {
        return getDefaultLastProcessState() != LastProcessState.CONNECTION_ESTABLISHED;
    }

    /**
     * True only for an adapter event whose action code is 1.
     */
    public boolean isrequiredCallConnect() {

        LastProcessState lastProcessState = getDefaultLastProcessState();

        L.d(TAG, "Current state " + lastProcessState.name() + (lastProcessState.adapterEvent != null ? " " + lastProcessState.adapterEvent.name() : " "));
        return lastProcessState == LastProcessState.ADAPTER_EVENT && lastProcessState.adapterEvent != null &&
                lastProcessState.adapterEvent.getActionCode() == 1;
    }

    /**
     * The flag makes the next status report that reacts to cancel abort, and disconnect runs one
     * second later in any case.
     */
    @Override
    public void cancel() {
        cancelFlag = true;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                disconnect();
            }
        }, 1000);
    }

    private int fallbackCounter = 0;
    private int swipeCounter = 0;
    private boolean swipe_or_insert_for_contatless = false;
    private boolean signatureVerifySuccess = false;
    private boolean supportContactLess = true;
    private boolean sepaTransaction = false;


    /**
     * Uses code 4, but while connected with nothing uploading and no restart pending that code is
     * not sent to the transport; see disconnect(int).
     */
    @Override
    public void disconnect() {
        disconnect(4);
    }

    /**
     * Always voids first by sending standby. The transport is closed directly only when not
     * connected, when files are queued or when a restart was sent. Otherwise the device's standby
     * reply closes it with the stored code 1, so disconnect() on an idle connected terminal ends
     * with code 1, not 4.
     */
    private void disconnect(int action) {
        L.d(TAG, "disconnect with action code: " + action);

        doVoidTransaction();

        if (hwState != DeviceHwState.CONNECTED || configFilesToUploadList.size() > 0 || restarting) {
            transportLayer.disconnect(action);
        }
    }

    /**
     * Resets per-transaction state, builds a terminal record from the SDK's terminal info when
     * none exists, rejects a negative serial and sends Initialization; the device's answer starts
     * card entry.
     */
    @Override
    public void startTransaction(CardEntryType entryType, boolean allowGratuity, AcceptTerminalConfiguration terminalConfig) throws IllegalArgumentException {
        this.entryType = entryType;
        this.allowGratuity = allowGratuity;

        smartcardWasEverInserted = false;
        signatureVerifySuccess = false;
        fallbackCounter = 0;
        if(applicationCryptogramData != null) {
            applicationCryptogramData.clear();
        }
        swipeCounter = 0;
        this.recentAcceptTerminalConfiguration = terminalConfig;

        // The serial must parse as a long, or an exception is thrown. A terminal record from the
        // CONNECTED state keeps -1 until GetInformation, so starting before then throws "Serial
        // number is empty".
        if (terminal == null) {
            TerminalInfo info = AcceptSDK.getTerminalInfo();
            if (info == null) {
                throw new IllegalArgumentException("Missing Terminal information run discover devices first.");
            }
            terminal = new ThyronTerminal();
            try {
                terminal.setSerialNo(Long.parseLong(info.serialNumber));
            } catch (NumberFormatException ex) {
                throw new IllegalArgumentException("Serial number is wrong " + info.serialNumber);
            }
            terminal.setFirmwareVersion(info.firmwareVersion);

            terminal.setTerminalType(AcceptSDK.getEMVConfig().getTerminalType());
            terminal.setCountryCode(AcceptSDK.getEMVConfig().getTerminalCountryCode());
            terminal.setCapabilities(AcceptSDK.getEMVConfig().getTerminalCapabilities());
            terminal.setAdditionalCapabilities(AcceptSDK.getEMVConfig().getTerminalAdditionalCapabilities());
        }

        if (terminal == null || terminal.getSerialNo() < 0) {
            throw new IllegalArgumentException("Serial number is empty");
        }

        // The Initialization content is built from the configuration, the serial and the cashback
        // mode.
        EPOS_Initialization_12 init = new EPOS_Initialization_12(new ThyronApplicationDataBuilder(context).buildLevel2InitializationPacket(terminalConfig, terminal.getSerialNo(), cashBack));
        protocol.send(init);

        dispatchOnProcessStarted();
    }

    /**
     * Stores code 1 so the device's standby reply closes the link, and tells listeners the adapter
     * is idle with code 1. It also clears the started flag, so a later termination acknowledgement
     * restarts the connection.
     */
    private void doVoidTransaction() {
        L.e(TAG, "doVoidTransaction send StandBy_13");
        standByActionCode = 1;
        dispatchOnAdapterEvent(AdapterEvent.eventFor(AdapterEvent.ADAPTER_IDLE, 1));
        protocol.send(new EPOS_StandBy_13());
        protocol.setStarted(false);
    }

    @Override
    public void enableAdapter() {
        L.e(TAG, "enable adapter");
        transportLayer.setDataReader(protocol);
        transportLayer.registerListener(this);
    }

    /**
     * Set by restartDevice and cleared by connect; while set, disconnect closes the transport
     * directly.
     */
    private boolean restarting = false;

    /**
     * The Restart handler takes over when the device answers with its restart packet.
     */
    @Override
    public void restartDevice() {
        EPOS_Restart_14 restart14 = new EPOS_Restart_14();
        protocol.send(restart14);
        restarting = true;
    }

    /**
     * Host answer to a pre-authorisation or signature request. An unavailable network is reported
     * with code 110 and, like a timeout, treated as unable to go online. Swipe readouts are
     * answered with a ProcessSwipedCard result; chip and contactless readouts get a GoOnline
     * response.
     */
    @Override
    public void setPreauthorizationResult(PreAuthorisationResult preAuthorisationResult) {
        currentCard.setIsOnline(true);

        if (preAuthorisationResult.getPreAuthResultCode() == PreAuthResultCodeType.NETWORK_NOT_AVAILABLE) {

            dispatchOnProcessUpdate(ProcessState.stateWith(ProcessState.PREAUTHORIZATION_REQUIRED, 110));
            preAuthorisationResult.setPreAuthResultCode(PreAuthResultCodeType.UNABLE_TO_GO_ONLINE);

        } else if(preAuthorisationResult.getPreAuthResultCode() == PreAuthResultCodeType.TIMEOUT) {
            preAuthorisationResult.setPreAuthResultCode(PreAuthResultCodeType.UNABLE_TO_GO_ONLINE);
        }

        if(readoutType == ReadoutType.SWIPE) {
            BasePacket.ResponseCode response = BasePacket.ResponseCode.SUCCESS;

            EPOS_ProcessSwipedCard_52.TransactionResult result = EPOS_ProcessSwipedCard_52.TransactionResult.COMPLETED;
            switch (preAuthorisationResult.getPreAuthResultCode()) {
                case SUCCESS:
                    // An approval completes a PIN magstripe and asks for a signature check
                    // otherwise. Issuer code 08 then forces VOID whatever the result, and a card
                    // holding a PIN completes on SUCCESS.
                    result = askForPinWithMagstripe ? EPOS_ProcessSwipedCard_52.TransactionResult.COMPLETED : EPOS_ProcessSwipedCard_52.TransactionResult.SIGNATURE_CHECK;
                    break;
                case REFERRAL_NEEDED:
                    result = EPOS_ProcessSwipedCard_52.TransactionResult.REFERRAL_NEEDED;
                    break;
                case CANCEL:
                    result = EPOS_ProcessSwipedCard_52.TransactionResult.VOID;
                    break;
                case SIGNATURE_REQUIRED:
                    result = EPOS_ProcessSwipedCard_52.TransactionResult.SIGNATURE_CHECK;
                    break;
                case UNABLE_TO_GO_ONLINE:
                    result = EPOS_ProcessSwipedCard_52.TransactionResult.CANCELLED;
                    break;
                case DECLINED:
                    result = EPOS_ProcessSwipedCard_52.TransactionResult.DECLINED;
                    break;
            }

            if(preAuthorisationResult.getIssuerResponseCode().equalsIgnoreCase("08")) {
                result = EPOS_ProcessSwipedCard_52.TransactionResult.VOID;
            }

            if(currentCard.hasPIN()) {
                if(preAuthorisationResult.getPreAuthResultCode() == PreAuthResultCodeType.SUCCESS)
                    result = EPOS_ProcessSwipedCard_52.TransactionResult.COMPLETED;
            }

            EPOS_ProcessSwipedCard_52 reply = new EPOS_ProcessSwipedCard_52(response,result);
            protocol.send(reply);

        } else {

            EPOS_GoOnline_46 reply = new EPOS_GoOnline_46();
            reply.setResponseCode(BasePacket.ResponseCode.SUCCESS);

            EPOS_GoOnline_46.IssuerResult result = EPOS_GoOnline_46.IssuerResult.SUCCESS;
            EPOS_GoOnline_46.IssuerResponse response = EPOS_GoOnline_46.IssuerResponse.APPROVED;

            // The issuer code, authentication data under 46003 and script under 46004 are passed
            // on, and the code is also stored on the card.
            reply.setIssuerAuthCode(preAuthorisationResult.getIssuerResponseCode());

            L.d(TAG, "Issuer response code: " + preAuthorisationResult.getIssuerResponseCode());
            L.d(TAG, "Issuer auth data: " + preAuthorisationResult.getIssuerAuthenticationData());
            L.d(TAG, "Issuer script: " + preAuthorisationResult.getIssuerScript());

            currentCard.setIssuerResponseCode(preAuthorisationResult.getIssuerResponseCode());

            reply.setValue(46003, preAuthorisationResult.getIssuerAuthenticationData());
            reply.setValue(46004, preAuthorisationResult.getIssuerScript());

            // Approval and signature-required both approve. Unable to go online and cancel decline
            // with an unable-to-go-online result. A decline keeps the success result for the
            // online step, and so does a referral.
            switch (preAuthorisationResult.getPreAuthResultCode()) {
                case SUCCESS:
                case SIGNATURE_REQUIRED:
                    response = EPOS_GoOnline_46.IssuerResponse.APPROVED;
                    result = EPOS_GoOnline_46.IssuerResult.SUCCESS;
                    L.e(TAG, "Success icc with auth code: " + preAuthorisationResult.getIssuerResponseCode() + " and data: " + preAuthorisationResult.getIssuerAuthenticationData());
                    break;
                case UNABLE_TO_GO_ONLINE:
                    response = EPOS_GoOnline_46.IssuerResponse.DECLINED;
                    result = EPOS_GoOnline_46.IssuerResult.UNABLE_TO_GO_ONLINE;
                    break;
                case DECLINED:
                    response = EPOS_GoOnline_46.IssuerResponse.DECLINED;
                    result = EPOS_GoOnline_46.IssuerResult.SUCCESS;
                    break;
                case CANCEL:
                    response = EPOS_GoOnline_46.IssuerResponse.DECLINED;
                    result = EPOS_GoOnline_46.IssuerResult.UNABLE_TO_GO_ONLINE;
                    break;
                case REFERRAL_NEEDED:
                    response = EPOS_GoOnline_46.IssuerResponse.REFERRED;
                    break;
            }

            // A first issuer code 55 for an isMaestroOrMaster contactless read arms the wrong-PIN
            // restart that the next CompleteTransaction handles.
            if(currentCard.isMaestroOrMaster() && String.valueOf(55).equalsIgnoreCase(preAuthorisationResult.getIssuerResponseCode()) && getCardEntryType() == CardEntryType.CONTACT_LESS &&
                    contactLessWrongPinRestart == ContactLessWrongPinRestartEnum.off) {
                contactLessWrongPinRestart = ContactLessWrongPinRestartEnum.beforeFirstTry;
            }

            // Issuer code 08 turns an approval into a decline.
            if(preAuthorisationResult.getIssuerResponseCode().equalsIgnoreCase("08") && response == EPOS_GoOnline_46.IssuerResponse.APPROVED) {
                response = EPOS_GoOnline_46.IssuerResponse.DECLINED;
            }

            L.d(TAG, "Sending goOnline response with result:" + result.toString() + " issuer response: "  + response.toString());

            reply.setIssuerResponse(response);
            reply.setIssuerResult(result);
            protocol.send(reply);
        }
    }

    public ThyronTerminal getTerminal() {
        return terminal;
    }

    /**
     * Returns the stored device for the current transport kind.
     */
    @Override
    public CNPDevice getLastConnectedDevice() {
        return ThyronPreferences.getInstance(context).getLastConnectedDevice(isBt);
    }

    @Override
    public String getDeviceType() {
        return "thyron";
    }
}
