/*
 * Drives a card terminal over a Bluetooth or USB transmission session. It opens or reuses the
 * connection and identifies the device through a standby and information handshake. It can upload
 * configuration or boot files and restart the terminal, run the card-reading exchange in pay, and
 * report the authorization result in confirm. connect, update, pay and confirm each install a
 * connection listener and route the terminal's replies to a handler, block on a CountDownLatch
 * that those handlers count down, then detach the listeners and rethrow any error stored in a
 * one-element array. The sequence, the multi-part message state, the authorize result from pay and
 * the restart data live in this singleton and carry from one call to the next, so confirm depends
 * on the pay before it.
 */
package de.evlabex.epos.extension.spire.comm;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;

import de.evlabex.epos.exceptions.EposException;
import de.evlabex.epos.exceptions.extension.CommunicationException;
import de.evlabex.epos.exceptions.extension.ExtensionException;
import de.evlabex.epos.exceptions.extension.communication.AmountConfirmationTimedOutException;
import de.evlabex.epos.exceptions.extension.communication.CommunicationTimeoutException;
import de.evlabex.epos.exceptions.extension.communication.ConnectionAfterRestartDeviceException;
import de.evlabex.epos.exceptions.extension.communication.ConnectionFailedException;
import de.evlabex.epos.exceptions.extension.communication.DeviceDisconnectedException;
import de.evlabex.epos.exceptions.extension.communication.NoBluetoothException;
import de.evlabex.epos.exceptions.extension.communication.NoUsbException;
import de.evlabex.epos.exceptions.extension.communication.PairingToTerminalException;
import de.evlabex.epos.exceptions.extension.communication.UnknownCommunicationException;
import de.evlabex.epos.exceptions.extension.communication.WrongBluetoothDeviceAddressException;
import de.evlabex.epos.exceptions.extension.general.IncorrectUpdateFilesException;
import de.evlabex.epos.exceptions.extension.general.LoadTerminalUpdateException;
import de.evlabex.epos.exceptions.extension.general.TerminalUpdateFileException;
import de.evlabex.epos.exceptions.extension.general.UnknownExtensionException;
import de.evlabex.epos.extension.CommunicationType;
import de.evlabex.epos.extension.spire.CardReadController;
import de.evlabex.epos.extension.spire.R;
import de.evlabex.epos.extension.spire.SpireTerminalDevice;
import de.evlabex.epos.extension.spire.SpireTerminalUninitializedDevice;
import de.evlabex.epos.extension.spire.comm.bluetooth.BluetoothTransmissionSession;
import de.evlabex.epos.extension.spire.comm.usb.UsbRestartHelper;
import de.evlabex.epos.extension.spire.comm.usb.UsbTransmissionSession;
import de.evlabex.epos.extension.spire.data.EmvConverter;
import de.evlabex.epos.extension.spire.data.SpirePaymentDataCollector;
import de.evlabex.epos.extension.spire.exceptions.AbortedByUserException;
import de.evlabex.epos.extension.spire.exceptions.SpireMessageProcessException;
import de.evlabex.epos.extension.spire.exceptions.TimeoutWithValueException;
import de.evlabex.epos.extension.spire.protocol.AuthorizationSupplementary1;
import de.evlabex.epos.extension.spire.protocol.AuthorizationSupplementary2;
import de.evlabex.epos.extension.spire.protocol.AuthorizationSupplementary3;
import de.evlabex.epos.extension.spire.protocol.AuthorizationSupplementary4;
import de.evlabex.epos.extension.spire.protocol.AuthorizationSupplementary5;
import de.evlabex.epos.extension.spire.protocol.AuthorizationSupplementary6;
import de.evlabex.epos.extension.spire.protocol.AuthorizationSupplementary7;
import de.evlabex.epos.extension.spire.protocol.CompleteTransaction_47;
import de.evlabex.epos.extension.spire.protocol.ControlMessage_16;
import de.evlabex.epos.extension.spire.protocol.FileDownload_62;
import de.evlabex.epos.extension.spire.protocol.GetInformationMessage_15;
import de.evlabex.epos.extension.spire.protocol.GetSwipedTransactionDataMessage_53;
import de.evlabex.epos.extension.spire.protocol.GetTransactionAndAppDataMessage_42;
import de.evlabex.epos.extension.spire.protocol.GoOnlineMessage_46;
import de.evlabex.epos.extension.spire.protocol.Level2InitResponse_12;
import de.evlabex.epos.extension.spire.protocol.ProcessSwipedCard_52;
import de.evlabex.epos.extension.spire.protocol.Restart_14;
import de.evlabex.epos.extension.spire.protocol.SignatureVerification_54;
import de.evlabex.epos.extension.spire.protocol.StandByMessage_13;
import de.evlabex.epos.extension.spire.protocol.StartProcessMessage_41;
import de.evlabex.epos.extension.spire.protocol.StatusReportMessage_49;
import de.evlabex.epos.extension.spire.protocol.TerminateTransaction_48;
import de.evlabex.epos.extension.spire.protocol.model.GoOnlineResponse_46Data;
import de.evlabex.epos.extension.spire.protocol.model.SpireProtocol_Message;
import de.evlabex.epos.extension.spire.protocol.model.SpireProtocol_Message.Identifiers;
import de.evlabex.epos.extension.spire.protocol.model.tags.EmvTag;
import de.evlabex.epos.extension.terminal.EposTerminalExtension;
import de.evlabex.epos.extension.terminal.exception.TerminatePaymentException;
import de.evlabex.epos.internal.terminal.exception.RestartSaleException;
import de.evlabex.epos.internal.terminal.model.initialize.PaymentConfiguration;
import de.evlabex.epos.internal.terminal.model.initialize.TerminalConfiguration;
import de.evlabex.epos.internal.terminal.model.initialize.TransactionType;
import de.evlabex.epos.internal.terminal.model.payment.AuthorizeData;
import de.evlabex.epos.internal.terminal.model.payment.CaptureData;
import de.evlabex.epos.internal.terminal.model.payment.authorization.AuthorizationResponse;
import de.evlabex.epos.internal.terminal.model.payment.authorization.AuthorizationResult;
import de.evlabex.epos.internal.terminal.model.payment.authorization.AuthorizationResultCode;
import de.evlabex.epos.internal.terminal.model.payment.chip.ICCCaptureData;
import de.evlabex.epos.internal.terminal.model.payment.chip.ICCPtAuthorizeData;
import de.evlabex.epos.internal.terminal.model.payment.encryption.DataEncryptionParams;
import de.evlabex.epos.internal.terminal.model.payment.encryption.PinEncryptionParams;
import de.evlabex.epos.internal.terminal.model.payment.magstripe.MCCaptureData;
import de.evlabex.epos.internal.terminal.model.payment.magstripe.MCPtAuthorizeData;
import de.evlabex.epos.util.TextUtils;

import io.reactivex.Completable;
import io.reactivex.functions.Action;
import io.reactivex.functions.BooleanSupplier;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.threeten.bp.OffsetDateTime;
import org.threeten.bp.temporal.ChronoUnit;

import timber.log.Timber;

/**
 * Holds all terminal state as a process-wide singleton. connect has to run before update, pay or
 * confirm, because it stores the Context, the extension passed to every exception and the
 * UsbRestartHelper that USB connects use.
 */
public class SpireService {
    private static SpireService instance;

    /**
     * Set by connect and passed to every extension exception built here, including those raised
     * from timer and listener callbacks.
     */
    private EposTerminalExtension extension;

    /**
     * Target terminal id. A live session is reused only while communication.getDeviceId() equals
     * it, and for USB it is replaced by the device the restart helper picks in connectAndWait.
     */
    private String deviceId;

    private Context context;

    /**
     * Shared transport session. Its concrete class is how detectCommunicationType and
     * convertTerminalCfg learn whether Bluetooth or USB is in use, and each operation swaps its
     * listeners in and out.
     */
    private Communication communication;
    /**
     * Posts to the SpireWorker HandlerThread; used only to construct the Bluetooth session off the
     * calling thread.
     */
    private Handler workerHandler;
    /**
     * Bound to the looper of the thread that first called getInstance; runs connectionCheckTask.
     */
    private Handler mainHandler;

    /**
     * Position inside a multi-part message exchange, -1 when none is in progress. Identifiers.from
     * reads it to tell follow-up messages apart, so it is updated before the request whose reply
     * it must classify is sent.
     */
    private int lastMessageState = -1;
    /**
     * Records which message started the supplementary chain in handlePayMessage, GO_ONLINE_46 or
     * COMPLETE_TRANSACTION_47. The supplementary builders receive it with every follow-up.
     */
    private Identifiers lastIdentifiers = null;
    /**
     * Sequence of the last parsed message, copied in parseMessage. Requests built outside a
     * message handler, such as those in confirm and cancel, reuse it.
     */
    private int sequence = 1;
    /**
     * Recreated by every connect. connectAndWait and update call it for USB sessions, so USB paths
     * need connect to have run first.
     */
    private UsbRestartHelper usbRestartHelper;
    /**
     * Latch of the current connect attempt. It is reassigned per attempt in connectAndWait and
     * counted down by the listener installed in startCommunication2.
     */
    private CountDownLatch connectLatch;
    /**
     * Set true when pay starts its exchange and cleared by cancel, connect and update. While true,
     * cancel sends TerminateTransaction_48 before switching to standby.
     */
    private boolean transactionActive = false;

    /**
     * Time of the last terminal activity, refreshed by refreshConnectionCheck. It stays null until
     * the first refresh, and while null the watchdog never disconnects.
     */
    private OffsetDateTime lastActivity = null;
    private boolean connectionCheckActive = false;
    /**
     * Idle watchdog on mainHandler. It disconnects once activity has stopped long enough and
     * otherwise reschedules itself; a refresh after a disconnect starts it again.
     */
    private Runnable connectionCheckTask = new Runnable() {
        @Override
        public void run() {
            // until with MINUTES counts whole minutes, so more than 4 means at least five full
            // minutes without activity. For example 4 min 59 s gives 4, and the check reschedules.
            if (lastActivity != null && lastActivity.until(OffsetDateTime.now(), ChronoUnit.MINUTES) > 4) {
                Timber.d("connection manager update: closing sockets, stopping checking");
                disconnect();
                mainHandler.removeCallbacks(this);
                connectionCheckActive = false;
            } else {
                Timber.d("connection manager update: schedule to next time");
                // A minute's millis divided by 3 re-checks every 20 seconds, so the disconnect
                // comes at most about 20 seconds after the five-minute mark.
                mainHandler.postDelayed(this, ChronoUnit.MINUTES.getDuration().toMillis() / 3);
                connectionCheckActive = true;
            }
        }
    };
    /**
     * Set during each handshake from isCompatibleModel. When true, the standby step is followed by
     * ControlMessage_16 before the flow continues in update and pay.
     */
    private boolean versionSupported = false;
    /**
     * Created on the same thread and looper as mainHandler; schedules resendTask during the
     * post-update handshake.
     */
    private Handler resendHandler;
    /**
     * Latch that resendTask releases, with pendingException set, when it gives up. update points
     * it at its handshake latch.
     */
    private CountDownLatch resendLatch;
    private boolean resendActive = false;
    private int resendCount = 0;
    /**
     * Resends the first standby message at 3-second intervals while the post-update handshake gets
     * no reply. Once 10 have gone out, the next run records ConnectionFailedException in
     * pendingException and releases resendLatch.
     */
    private Runnable resendTask = new Runnable() {
        @Override
        public void run() {
            // Each run needs resendActive, fewer than 10 sends and a live connection. Losing the
            // connection stops resending without setting pendingException.
            if (resendActive && resendCount < 10 && communication != null && hasConnection()) {
                Timber.d("resend 13");
                refreshConnectionCheck();
                resendCount++;
                communication.send(StandByMessage_13.buildFirstSwitchToStandByMode());
                resendHandler.postDelayed(resendTask, 3 * ChronoUnit.SECONDS.getDuration().toMillis());
                resendActive = true;
            } else {
                // Only the exhausted case sets the error. A stop caused by cancelResend or by a
                // dropped connection leaves pendingException untouched.
                if (resendCount == 10) {
                    pendingException = new ConnectionFailedException(extension);
                    resendLatch.countDown();
                    resendLatch = null;
                }
                Timber.d("removing resend 13");
                cancelResend();
            }
        }
    };
    /**
     * True while the terminal waits for the attendant's signature check. scheduleSignatureTimeout
     * cancels the sale if it is still set 45 seconds later.
     */
    private boolean signaturePending = false;
    /**
     * Error from a timer callback that the blocked operation rethrows after its latch. update
     * clears it before starting resendTask; connect only reads it.
     */
    private Exception pendingException;
    /**
     * File currently being streamed in chunks. sendNextChunk reads from it, and the
     * FILE_RECEIVED_OK branch clears it.
     */
    private FileDownload_62.File fileToSend = null;
    /**
     * Result of the last pay. confirm reads isSignatureRequested from it, and handleConfirmMessage
     * clears it after asking the listener instead.
     */
    private AuthorizeData authorizeData = null;
    /**
     * Milliseconds when a signature was requested, 0 when none. isTimeoutExpired compares against
     * it and then resets it.
     */
    private long signatureRequestedAt = 0;
    /**
     * Set by cancel when no connection exists, so connectAndWait stops before its next attempt.
     * connectAndWait clears it on entry and on exit.
     */
    private boolean cancelled = false;
    /**
     * Status report saved when confirm is told to restart the sale. The next pay after the restart
     * replays it instead of sending standby.
     */
    private StatusReportMessage_49 lastStatusReport = null;


    /**
     * Private, so getInstance is the only way in. It creates the handlers that the timers and the
     * Bluetooth setup depend on.
     */
    private SpireService() {
        Timber.d("onCreate()");

        // Handler() binds to the current thread's Looper and throws on a thread without one, so
        // the first getInstance call must come from a looper thread.
        mainHandler = new Handler();
        // Started once and never quit, so it lives as long as the singleton.
        HandlerThread handlerThread = new HandlerThread("SpireWorker");
        handlerThread.start();
        workerHandler = new Handler(handlerThread.getLooper());
        resendHandler = new Handler();
    }

    /**
     * Builds the one instance lazily on the first call and returns it afterwards, with no locking.
     */
    public static SpireService getInstance() {
        if (instance == null) {
            instance = new SpireService();
        }
        return instance;
    }

    /**
     * Removes any queued resendTask and zeroes its counters, so the next post-update handshake
     * starts from a fresh count.
     */
    private void cancelResend() {
        resendHandler.removeCallbacks(resendTask);
        resendCount = 0;
        resendActive = false;
    }

    /**
     * Receives progress as Android string resource ids, such as R.string.connecting or
     * R.string.loading.
     */
    public interface TerminalExtensionListener {

        void onUpdate(int stringId);
    }

    public interface TerminalExtensionPayListener extends TerminalExtensionListener {
    }

    /**
     * Listener used by confirm. confirm passes null as the SignatureConfirmationRequest when it
     * reports a signature request.
     */
    public interface TerminalExtensionConfirmListener extends TerminalExtensionListener {
        interface SignatureConfirmationRequest {
            void signatureConfirmed();

            void signatureNotConfirmed();
        }

        void onSignatureConfirmationRequested(SignatureConfirmationRequest request);

        /**
         * Asked in handleConfirmMessage when the pay result did not already flag a signature.
         * Returning true makes the terminal require a signature check.
         */
        boolean requestSignature();
    }

    /**
     * Only a non-null id that differs from the current one takes effect: the old session is closed
     * and the id replaced. A null or equal id keeps the session.
     */
    private void switchDeviceId(String newDeviceId) {
        if (newDeviceId != null && !newDeviceId.equals(deviceId)) {
            Timber.d("new deviceId");
            disconnect();
            try {
                // Gives the terminated session half a second before a new connect targets another
                // device; an interrupt is only logged.
                Thread.sleep(500);
            } catch (InterruptedException e) {
                Timber.log(Log.ERROR, e);
            }
            deviceId = newDeviceId;
        }
    }

    /**
     * Stamps the activity time and, if the watchdog is not running, starts it with a first check
     * one minute later. After that the watchdog keeps itself scheduled.
     */
    private void refreshConnectionCheck() {
        lastActivity = OffsetDateTime.now();
        if (!connectionCheckActive) {
            Timber.d("connection manager update: starting checking");
            mainHandler.postDelayed(connectionCheckTask, ChronoUnit.MINUTES.getDuration().toMillis());
            connectionCheckActive = true;
        }
    }

    /**
     * Connects using the transport of the existing session. When there is no session to detect it
     * from, startCommunication2 fails.
     */
    private synchronized void connectDefault() throws CommunicationException {
        connectWithTimeout(null);
    }

    /**
     * Runs startCommunication2 on an io thread and blocks for at most 60 seconds. It is
     * synchronized, so only one connect runs at a time on this instance.
     */
    private synchronized void connectWithTimeout(CommunicationType type) throws CommunicationException {
        Throwable error;
        try {
            // blockingGet returns the action's error, or null on completion. It throws an
            // unchecked exception when the 60 seconds pass, and that becomes
            // ConnectionFailedException.
            error = Completable
                    .fromAction(() -> startCommunication2(type))
                    .subscribeOn(Schedulers.io())
                    .blockingGet(60, TimeUnit.SECONDS);
        } catch (RuntimeException e) {
            throw new ConnectionFailedException(extension, e);
        }
        // only communication errors are passed on, callers check the connection state
        if (error != null && error instanceof CommunicationException) {
            throw (CommunicationException) error;
        }
    }

    /**
     * Makes sure a session of the requested type exists and is connected to deviceId. A matching
     * connected session is reused; otherwise it connects with retries and rethrows the recorded
     * error. A null type keeps the current session's transport.
     */
    private void startCommunication2(CommunicationType type) throws Exception {
        Timber.d("startCommunication() - start");

        if (type == null) {
            type = detectCommunicationType();
        }

        // Checks that the platform offers the transport before any session is built; a missing
        // adapter or UsbManager ends the connect at once.
        if (type == CommunicationType.BLUETOOTH) {
            if (BluetoothAdapter.getDefaultAdapter() == null) {
                throw new NoBluetoothException(extension);
            }
        } else if (type == CommunicationType.USB) {
            UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
            if (manager == null) {
                throw new NoUsbException(extension);
            }
        } else {
            throw new UnknownCommunicationException(extension, null, "Wrong communication type");
        }

        // A session of the wrong class is terminated and replaced, so switching between Bluetooth
        // and USB always starts a fresh session.
        if (communication == null ||
                (type == CommunicationType.BLUETOOTH && !(communication instanceof BluetoothTransmissionSession)) ||
                (type == CommunicationType.USB && !(communication instanceof UsbTransmissionSession))) {
            if (communication != null) {
                Timber.d("startCommunication() - terminate old communication session - %s", communication.getClass().toString());
                communication.terminate();
            }
            if (type == CommunicationType.BLUETOOTH) {
                Timber.d("startCommunication() - create bt");
                createBluetoothSession();
            } else if (type == CommunicationType.USB) {
                Timber.d("startCommunication() - create usb");
                communication = new UsbTransmissionSession(context, extension);
            }
        }

        String currentId = communication.getDeviceId();

        // The session is reused only when it is connected and its id matches deviceId. Returning
        // early keeps the existing listeners and skips refreshConnectionCheck.
        if (hasConnection() && currentId != null && currentId.equals(deviceId)) {
            Timber.d("startCommunication() - we don't have to establish new communication session");
            return;
        }

        if (type == CommunicationType.BLUETOOTH) {
            // Bluetooth ids must be valid adapter addresses before connecting; USB ids are not
            // checked here.
            if (!BluetoothAdapter.checkBluetoothAddress(deviceId)) {
                throw new WrongBluetoothDeviceAddressException(extension);
            }
            Timber.d("startCommunication() - checked deviceId through bluetooth adapter");
        }

        // Single-element holder, so the anonymous listener below can report each attempt's outcome
        // back to this method.
        final ExtensionException[] connectErrors = new ExtensionException[]{null};

        communication.setConnectionListener(new Communication.OnConnectionListener() {
            @Override
            public void onDeviceConnected(String id) {
                Timber.d("onDeviceConnected(), id: " + id);
                // A connection to any id other than deviceId counts as a failure, so a retry
                // follows.
                if (deviceId.equals(id)) {
                    connectErrors[0] = null;
                } else {
                    connectErrors[0] = new ConnectionFailedException(extension);
                }

                // Every callback releases the latch of the current attempt in connectAndWait,
                // whether it reports success or failure.
                connectLatch.countDown();
            }

            @Override
            public void onDeviceDisconnected(Exception exception) {
                if (exception != null) {
                    connectErrors[0] = new DeviceDisconnectedException(extension, exception);
                } else {
                    connectErrors[0] = new DeviceDisconnectedException(extension);
                }
                Timber.d("onDeviceDisconnected countDown");
                connectLatch.countDown();
            }

            @Override
            public void onDeviceConnectionFailed(Exception exception) {
                if (exception != null) {
                    connectErrors[0] = new ConnectionFailedException(extension, exception);
                } else {
                    connectErrors[0] = new ConnectionFailedException(extension);
                }
                Timber.d("onDeviceConnectionFailed countDown");
                connectLatch.countDown();
            }
        });

        // Blocks for up to 5 attempts. Afterwards connectErrors[0] holds null on success or the
        // error of the last attempt.
        connectAndWait(connectErrors);

        if (connectErrors[0] != null) {
            if (connectErrors[0] instanceof CommunicationException) {
                throw (CommunicationException) connectErrors[0];
            }

            throw new UnknownCommunicationException(extension, connectErrors[0]);
        }
        // Reached only on success; marks activity so the idle watchdog does not drop the fresh
        // session.
        refreshConnectionCheck();
    }

    // blocking call

    private void createBluetoothSession() throws UnknownCommunicationException {
        // Creates the Bluetooth session on the SpireWorker thread and blocks the caller until
        // communication is assigned there.
        final CountDownLatch latch = new CountDownLatch(1);
        final Runnable initBluetooth = () -> initBluetoothSession(latch);
        workerHandler.post(initBluetooth);
        try {
            latch.await();
        } catch (InterruptedException e) {
            Timber.log(android.util.Log.ERROR, e);
            throw new UnknownCommunicationException(extension, e);
        } finally {
            // If the wait was interrupted before the runnable ran, this drops it so no session is
            // built afterwards.
            workerHandler.removeCallbacks(initBluetooth);
        }
    }

    /**
     * Assigns the shared field from the worker thread, then releases the caller waiting in
     * createBluetoothSession.
     */
    private void initBluetoothSession(CountDownLatch latch) {
            communication = new BluetoothTransmissionSession(context);
            latch.countDown();
    }

    /**
     * Calls communication.connect up to 5 times, waiting on a fresh connectLatch each time and
     * sleeping 4 seconds after each failed attempt. Five failures add 20 seconds of sleep, all
     * inside connectWithTimeout's 60-second limit.
     */
    private void connectAndWait(ExtensionException[] connectErrors) throws CommunicationException {
        // Clears any earlier cancel, so only a cancel arriving during this loop stops it.
        cancelled = false;

        // For USB, the helper picks the actual device, starting from the session's last id or, if
        // that is null, from deviceId. Its choice overwrites deviceId.
        if (communication instanceof UsbTransmissionSession) {
            String idOfDevice = communication.getDeviceId() != null ? communication.getDeviceId() : deviceId;
            deviceId = usbRestartHelper.findProperDevice(idOfDevice, (UsbTransmissionSession) communication, extension);
        }

        for (int i = 0; i < 5; i++) {
            // cancel sets this flag when it runs without a connection. The loop checks it only
            // before each attempt, so an attempt already waiting finishes first.
            if (cancelled) {
                break;
            }

            connectLatch = new CountDownLatch(1);
            Timber.d("startConnection %s, to device: %s", i, deviceId);

            communication.connect(deviceId);

            try {
                // Waits without a timeout, so only a listener callback releases it.
                // connectWithTimeout's 60-second limit bounds how long the caller waits.
                connectLatch.await();
            } catch (InterruptedException e) {
                Timber.log(Log.ERROR, e);
                connectErrors[0] = new UnknownCommunicationException(extension, e);
            }

            // connectErrors[0] is nulled only by a successful connect callback, so an error from
            // an earlier attempt stays until a later attempt succeeds.
            if (connectErrors[0] == null) {
                break;
            } else {
                try {
                    Thread.sleep(4000);
                } catch (InterruptedException ex) {
                    Timber.log(Log.ERROR, ex);
                }
            }
        }
        // Reset state
        cancelled = false;
    }

    /**
     * Derives the transport from the session's class. Without a session there is nothing to derive
     * it from, and the connect fails.
     */
    private CommunicationType detectCommunicationType() throws CommunicationException {
        if (communication instanceof BluetoothTransmissionSession) {
            return CommunicationType.BLUETOOTH;
        } else if (communication instanceof UsbTransmissionSession) {
            return CommunicationType.USB;
        }

        throw new UnknownCommunicationException(extension, null, "Cannot determine communication layer");
    }

    /**
     * Terminates the session but keeps the object, so its class still tells later connects which
     * transport to use.
     */
    private synchronized void disconnect() {
        if (communication != null) {
            communication.terminate();
        }
    }

    /**
     * A null session counts as not connected.
     */
    private boolean hasConnection() {
        return communication != null && communication.isConnected();
    }

    /**
     * True only for the model name spm2 in any case, with a non-null version that passes
     * isMinimumVersion; spm20 is therefore rejected as well.
     */
    private boolean isCompatibleModel(String modelName, String appVersion) {
        return modelName != null && !modelName.equalsIgnoreCase("spm20") && appVersion != null && modelName.equalsIgnoreCase("spm2") && isMinimumVersion(appVersion);
    }

    private boolean isMinimumVersion(String appVersion) {
        try {
            // Splits on dots and strips letters from each part. t2.30.66 gives 2, 30 and 66 and
            // passes, while 2.30.65 fails on the third part. Fewer than three parts, or a part
            // that is not numeric, throws and is reported as unsupported.
            String[] versions = appVersion.split("\\.");

            // every part has to reach its minimum on its own
            return Integer.parseInt(versions[0].replaceAll("[a-z,A-Z]", "")) >= 2
                    && Integer.parseInt(versions[1].replaceAll("[a-z,A-Z]", "")) >= 30
                    && Integer.parseInt(versions[2].replaceAll("[a-z,A-Z]", "")) >= 66;
        } catch (Exception e) {
            Timber.e("Checking version error: %s", e);
            return false;
        }
    }

    /**
     * Opens the connection to the chosen terminal, identifies it through a standby and
     * GetInformation handshake, and returns the resulting device, which is also stored in
     * CardReadController. Any failure triggers cancel and is rethrown as an extension exception.
     */
    public SpireTerminalDevice connect(Context context, EposTerminalExtension extension,
                                       SpireTerminalUninitializedDevice terminalUninitializedDevice)
            throws ExtensionException {
        Timber.d("startConnection %s", terminalUninitializedDevice.getDisplayName());

        this.context = context;
        this.extension = extension;

        // A new helper is created per connect, so USB device bookkeeping from earlier connects is
        // not kept.
        this.usbRestartHelper = new UsbRestartHelper();

        switchDeviceId(terminalUninitializedDevice.getDeviceId());
        refreshConnectionCheck();

        // Any connect failure here, including a timeout, is reported as PairingToTerminalException
        // after cancel.
        try {
            connectIfNeeded(terminalUninitializedDevice.getCommunicationType());
        } catch (Exception e) {
            Timber.log(Log.ERROR, e);
            cancel();
            throw new PairingToTerminalException(extension, e);
        }

        try {
            // Cleared so that a cancel after connect sends only standby, not
            // TerminateTransaction_48.
            transactionActive = false;

            final CountDownLatch latch = new CountDownLatch(1);
            final SpireTerminalDevice[] outTerminalDevice = new SpireTerminalDevice[1];
            final Exception[] inOutException = {null};

            // countOnConnect is true, so a connect event also releases the latch. A disconnect or
            // failure releases it and records an error.
            communication.setConnectionListener(new InnerBluetoothConnectionListener(inOutException, latch, true));

            // Set by the first STAND_BY_13 reply; waitUntil keeps resending the first standby
            // until then.
            final boolean[] standbyReceived = {false};

            communication.setOnMessageReceivedListener(transmissionToken -> handleConnectMessage(
                    standbyReceived, outTerminalDevice, latch, extension, terminalUninitializedDevice,
                    inOutException, transmissionToken));

            // Sends the first standby every 3 seconds until the terminal answers, and gives up
            // after 30 seconds with an error from blockingAwait.
            waitUntil(this::sendStandByForConnect, () -> isFlagSet(standbyReceived));

            // Waits 30 seconds for the handshake. On timeout it reconnects but does not run the
            // handshake again.
            awaitConnection(latch, terminalUninitializedDevice.getCommunicationType());

            // Listeners are detached before the result is inspected, so later messages do not
            // reach this handshake's handler.
            communication.setConnectionListener(null);
            communication.setOnMessageReceivedListener(null);

            if (inOutException[0] != null) {
                throw inOutException[0];
            }

            // Also rethrows an error left by an earlier resendTask, since pendingException is not
            // cleared here.
            if (pendingException != null) {
                throw pendingException;
            }

            // Makes the identified device the one that update, pay and confirm read through
            // cardReader().
            cardReader().setDevice(outTerminalDevice[0]);
            refreshConnectionCheck();

            return outTerminalDevice[0];
        } catch (ExtensionException e) {
            cancel();

            throw e;
        } catch (Exception e) {
            Timber.log(Log.ERROR, e);
            cancel();
            throw new UnknownCommunicationException(extension, e);
        }
    }

    /**
     * Message handler for connect's handshake. A first STAND_BY_13 with no device yet sends
     * GetInformation_15. Its reply builds the device and sends ControlMessage_16 if compatible,
     * else standby. CONTROL_16 is answered with standby, and the next STAND_BY_13, now with a
     * device, releases the latch. Errors are stored and also release the latch.
     */
    private void handleConnectMessage(
            final boolean[] standbyReceived,
            final SpireTerminalDevice[] terminalDevice,
            final CountDownLatch latch,
            final EposTerminalExtension extension,
            final SpireTerminalUninitializedDevice terminalUninitializedDevice,
            final Exception[] inOutException,
            final TransmissionToken transmissionToken) {
        try {
            refreshConnectionCheck();

            // Plain acknowledgements carry nothing to parse, but they still count as activity.
            if (transmissionToken.token == TransmissionToken.Token.ACK) {
                return;
            }

            final SpireProtocol_Message message = parseMessage(transmissionToken);

            // parseMessage has already rejected unknown identifiers, so identifiers is non-null
            // here.
            final Identifiers identifiers = Identifiers.from(transmissionToken, lastMessageState);
            switch (identifiers) {
                case STAND_BY_13:
                    standbyReceived[0] = true;
                    if (terminalDevice[0] == null) {
                        communication.send(GetInformationMessage_15.buildGetInformationMessage(message.getSequence()));
                    } else {
                        latch.countDown();
                    }
                    break;
                case GET_INFORMATION_15:
                    // The display name is the serial number over USB and the given display name
                    // otherwise. Serial number and version are read from cardReader().
                    terminalDevice[0] = new SpireTerminalDevice(extension,
                            terminalUninitializedDevice.getDeviceId(),
                            terminalUninitializedDevice.getCommunicationType() == CommunicationType.USB ?
                                    cardReader().getSerialNumber() : terminalUninitializedDevice.getDisplayName(),
                            mapVersionToModel(cardReader().getVersionNumber()),
                            cardReader().getSerialNumber(),
                            cardReader().getVersionNumber(),
                            terminalUninitializedDevice.getCommunicationType());

                    // Compatibility decides whether ControlMessage_16 goes first, and is kept in
                    // versionSupported for update and pay.
                    if (isCompatibleModel(terminalDevice[0].getModelName(), terminalDevice[0].getApplicationVersion())) {
                        versionSupported = true;
                        communication.send(ControlMessage_16.buildControlMessage(message.getSequence(), false));
                    } else {
                        versionSupported = false;
                        communication.send(StandByMessage_13.buildSwitchToStandByMode(message.getSequence()));
                    }
                    break;
                case CONTROL_16:
                    communication.send(StandByMessage_13.buildSwitchToStandByMode(message.getSequence()));
                    break;
                default:
                    // Other messages during the handshake are logged and dropped rather than
                    // failing the connect.
                    Timber.w("Ignoring message %s because of trying to connect", identifiers);
                    break;
            }
        } catch (Exception exception) {
            inOutException[0] = exception;
            latch.countDown();
        }
    }

    /**
     * BooleanSupplier for waitUntil; reads a flag that the message listener sets from its own
     * thread.
     */
    private static boolean isFlagSet(boolean[] flag) throws Exception {
        return flag[0];
    }

    private void sendStandByForConnect() throws Exception {
        communication.send(StandByMessage_13.buildFirstSwitchToStandByMode());
    }

    /**
     * Repeats sendMessage until receivedMessage is true, blocking meanwhile. The first source
     * polls every 100 ms and completes once the flag is set. The second sends at once, again every
     * 3 seconds, and errors after 30 seconds. ambArray ends with whichever terminates first, so
     * about 10 sends go out before a timeout.
     */
    private void waitUntil(Action sendMessage, BooleanSupplier receivedMessage) {
        Completable.ambArray(
                Completable.timer(100, TimeUnit.MILLISECONDS).repeatUntil(receivedMessage),

                Completable.fromAction(sendMessage)
                        .delay(3, TimeUnit.SECONDS)
                        .repeatUntil(receivedMessage)
                        .timeout(30, TimeUnit.SECONDS)
        ).blockingAwait();
    }

    /**
     * Maps a version string to a model name by prefix, after dropping a leading t. t2.30.66
     * becomes 2.30.66 and gives SPm2; 3 gives PosMate, 4 gives SPm20, and anything else an empty
     * name. An empty version throws on charAt.
     */
    private String mapVersionToModel(String versionNumber) {
        StringBuilder builder = new StringBuilder(versionNumber);
        if (builder.charAt(0) == 't') {
            builder.deleteCharAt(0);
        }
        String v = builder.toString();
        return v.startsWith("2.30") ? "SPm2" : (v.startsWith("3") ? "PosMate" : (v.startsWith("4") ? "SPm20" : ""));
    }

    /**
     * For the entry named terminal.cfg, rewrites every TML_CommsMode= line to the current
     * session's transport and returns a new entry; other entries are returned as they are. Lines
     * are re-emitted with CRLF endings in the platform default charset. On an IOException it falls
     * back to the original entry.
     */
    private Map.Entry<String, byte[]> convertTerminalCfg(Map.Entry<String, byte[]> entry) {
        if (entry.getKey().equals("terminal.cfg")) {
            Timber.d("convertTerminalCfgToCorrectCommunicationType");
            byte[] data = entry.getValue();
            String line;
            Timber.d("**************** ENTRY ****************");
            Timber.d(Arrays.toString(data));
            Timber.d("**************** ENTRY ****************");

            ByteArrayInputStream inputStream = null;
            InputStreamReader inputStreamReader = null;
            BufferedReader bufferInReader = null;

            ByteArrayOutputStream outputStream = null;
            OutputStreamWriter outputStreamWriter = null;
            BufferedWriter bufferOutReader = null;

            try {
                inputStream = new ByteArrayInputStream(data);
                inputStreamReader = new InputStreamReader(inputStream);

                bufferInReader = new BufferedReader(inputStreamReader);

                outputStream = new ByteArrayOutputStream();

                outputStreamWriter = new OutputStreamWriter(outputStream);

                bufferOutReader = new BufferedWriter(outputStreamWriter);

                while ((line = bufferInReader.readLine()) != null) {
                    Timber.d("Line: " + line);
                    // Only lines starting with this key are replaced; the rest are copied
                    // unchanged apart from their line ending.
                    if (line.startsWith("TML_CommsMode=")) {

                        if (communication instanceof BluetoothTransmissionSession) {
                            bufferOutReader.write("TML_CommsMode=Bluetooth;\r\n");
                            Timber.d("changing to BT");
                        } else if (communication instanceof UsbTransmissionSession) {
                            bufferOutReader.write("TML_CommsMode=Usb;\r\n");
                            Timber.d("changing to USB");
                        } else {
                            // With no recognised session the line is kept as it was.
                            bufferOutReader.write(line + "\r\n");
                            Timber.e("Something wrong");
                        }

                    } else {
                        bufferOutReader.write(line + "\r\n");
                    }
                }

                // Flushing the BufferedWriter pushes the text down to outputStream before its
                // bytes are read.
                bufferOutReader.flush();

                byte[] outputData = outputStream.toByteArray();
                Timber.d("**************** OUTPUT ****************");
                Timber.d(Arrays.toString(outputData));
                Timber.d("**************** OUTPUT ****************");

                return new AbstractMap.SimpleEntry<>(entry.getKey(), outputData);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    if (inputStreamReader != null) {
                        inputStreamReader.close();
                    }
                    if (bufferInReader != null) {
                        bufferInReader.close();
                    }

                    if (outputStream != null) {
                        outputStream.close();
                    }

                    if (outputStreamWriter != null) {
                        outputStreamWriter.close();
                    }

                    if (bufferOutReader != null) {
                        bufferOutReader.close();
                    }
                } catch (
                        IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return entry;
    }

    /**
     * Uploads files, restarts the terminal, waits for it to come back, reconnects and repeats the
     * identification handshake, then checks that the serial number is unchanged. An archive is
     * validated and sent file by file; a single non-archive file is sent as boot. Every failure
     * triggers cancel and is rethrown as UnknownExtensionException.
     */
    public void update(
            final boolean isArchive,
            final Map<String, byte[]> keyValueFiles,
            final TerminalExtensionListener listener)
            throws ExtensionException {
        Timber.d("update");

        // Reconnects first when the session is missing, dropped or bound to another device.
        ensureConnection();
        refreshConnectionCheck();

        try {
            if (listener != null) {
                listener.onUpdate(R.string.connecting);
            }

            ensureConnected();

            transactionActive = false;

            final CountDownLatch latch = new CountDownLatch(1);
            final Exception[] inOutException = {null};

            if (listener != null) {
                listener.onUpdate(R.string.loading);
            }

            // Disconnect or failure events during the transfer release the latch with an error. A
            // disconnect is later accepted once the upload has reached its restart.
            final InnerBluetoothConnectionListener bluetoothListener = new
                    InnerBluetoothConnectionListener(inOutException, latch, true);
            communication.setConnectionListener(bluetoothListener);

            // Anything other than an archive or exactly one file ends in
            // TerminalUpdateFileException, which the catch below wraps.
            if (isArchive || keyValueFiles.size() == 1) {
                final List<FileDownload_62.File> files;

                if (isArchive) {
                    // Archive names lose their single folder prefix before validation, so
                    // folder/terminal.cfg is checked as terminal.cfg.
                    Map<String, byte[]> stripedFiles = stripFolderPrefix(keyValueFiles);
                    // The required file set depends on whether the stored device model is SPm2.
                    validateConfigFiles("SPm2".equals(cardReader().getDevice().getModelName()), stripedFiles);
                    // Entries pass through convertTerminalCfg, so terminal.cfg matches the current
                    // transport, then become download files in the map's iteration order.
                    files = Stream
                            .of(stripedFiles)
                            .map(this::convertEntry)
                            .map(SpireService::toFileDownload)
                            .collect(Collectors.toList());
                } else {
                    // A single non-archive file is always sent under the name boot, whatever its
                    // key.
                    files = Stream
                            .of(keyValueFiles)
                            .map(SpireService::toBootFile)
                            .collect(Collectors.toList());
                }

                // Flags shared with the listener. standbySent ends waitUntil, restartMessage marks
                // an upload that reached its restart, and transferring marks an active chunk
                // stream.
                final boolean[] standbySent = {false};
                final boolean[] restartMessage = {false};
                final boolean[] transferring = {false};

                // Upload state machine. Standby leads to ControlMessage_16 or a file request, and
                // CONTROL_16 leads to a file request. READY_TO_RECEIVE starts the chunks and each
                // ACK sends the next one. FILE_RECEIVED_OK moves to the next file or finishes, and
                // RESTART_14 finishes an archive upload.
                communication.setOnMessageReceivedListener(transmissionToken -> {
                    try {
                        refreshConnectionCheck();

                        TransmissionToken token = transmissionToken;
                        if (transmissionToken.token == TransmissionToken.Token.ACK) {
                            Timber.d("ACK");
                            // An ACK normally just advances the chunk stream. Only a non-archive
                            // upload on an unsupported version, with a transfer active and no
                            // chunk left, falls through with a built token handled like a received
                            // message.
                            if (sendNextChunk() || !transferring[0] || isArchive || versionSupported) {
                                return;
                            }
                            // no chunk left: continue as if a file download message had been received
                            token = new TransmissionToken(TransmissionToken.Token.STX, new byte[]{54, 50, 50, 50}, 7);
                        }

                        final SpireProtocol_Message message = parseMessage(token);

                        final Identifiers identifier = Identifiers.from(token, lastMessageState);
                        switch (identifier) {
                            case STAND_BY_13:
                                standbySent[0] = true;
                                if (!files.isEmpty()) {
                                    if (versionSupported) {
                                        communication.send(ControlMessage_16.buildControlMessage(message.getSequence(), false));
                                    } else {
                                        sendFileRequest(message.getSequence(), files);
                                    }
                                } else {
                                    inOutException[0] = new IncorrectUpdateFilesException();
                                    latch.countDown();
                                }
                                break;
                            case CONTROL_16:
                                sendFileRequest(message.getSequence(), files);
                                break;
                            case LOAD_FILE_62:
                                final FileDownload_62 fileDownload = (FileDownload_62) message;
                                // On READY_TO_RECEIVE the code streams files.get(0), the file
                                // named in the latest sendFileRequest. Its first chunk goes out
                                // now, and the ACK handler sends the rest.
                                if (fileDownload.getFileDownloadResult() == FileDownload_62.FileDownloadResult.READY_TO_RECEIVE) {
                                    transferring[0] = true;
                                    fileToSend = files.get(0);
                                    sendNextChunk();
                                } else if (fileDownload.getFileDownloadResult() == FileDownload_62.FileDownloadResult.FILE_RECEIVED_OK) {
                                    transferring[0] = false;
                                    // Removing the finished file makes the next one files.get(0);
                                    // this relies on the collected list accepting removal.
                                    files.remove(fileToSend);
                                    fileToSend = null;
                                    if (!files.isEmpty()) {
                                        sendFileRequest(message.getSequence(), files);
                                    } else {
                                        // Before the restart, a USB session records the devices
                                        // present, so the USB helper keeps the device list from
                                        // before the restart.
                                        if (communication instanceof UsbTransmissionSession) {
                                            usbRestartHelper.storeCurrentDevices((UsbTransmissionSession) communication);
                                        }
                                        // A boot upload finishes without sending Restart_14. An
                                        // archive upload asks for a restart and finishes on the
                                        // RESTART_14 reply.
                                        if (!isArchive) {
                                            restartMessage[0] = true;
                                            latch.countDown();
                                        } else {
                                            communication.send(Restart_14.buildRestart(message.getSequence()));
                                        }
                                    }
                                } else {
                                    transferring[0] = false;
                                    inOutException[0] = new LoadTerminalUpdateException(extension, fileDownload.getFileDownloadResult().toString());
                                    latch.countDown();
                                }
                                break;
                            case RESTART_14:
                                restartMessage[0] = true;
                                latch.countDown();
                                break;
                            default:
                                // Any other message aborts the upload.
                                inOutException[0] = new IllegalArgumentException("Wrong message " + Identifiers.from(token, lastMessageState));
                                latch.countDown();
                                break;
                        }
                    } catch (Exception e) {
                        inOutException[0] = e;
                        latch.countDown();
                    }

                });

                // Sends the first standby every 3 seconds until the listener sees STAND_BY_13, for
                // at most 30 seconds.
                waitUntil(this::sendStandByForUpdate, () -> isFlagSetUpdate(standbySent));

                Timber.i("updating");
                // No timeout: only the listener or a connection event ends the transfer wait.
                latch.await();
                // Read before the restart, so the device found after reconnecting can be compared
                // against it.
                String serialNumber = cardReader().getDevice().getSerialNumber();
                Timber.i("after update");
                fileToSend = null;

                communication.setConnectionListener(null);
                communication.setOnMessageReceivedListener(null);

                if (inOutException[0] != null) {
                    // A disconnect after the upload reached its restart is accepted; any other
                    // error is rethrown.
                    if (inOutException[0] instanceof DeviceDisconnectedException && restartMessage[0]) {
                        // All fine
                        inOutException[0] = null;
                    } else {
                        throw inOutException[0];
                    }
                }

                if (listener != null) {
                    listener.onUpdate(R.string.AcceptStateTerminalRestarting);
                }

                // Waits up to 15 seconds for any connection event after the restart; the outcome
                // is not checked.
                CountDownLatch restartLatch = new CountDownLatch(1);
                communication.setConnectionListener(new InnerBluetoothConnectionListener(null, restartLatch, true));
                refreshConnectionCheck();
                restartLatch.await(15, TimeUnit.SECONDS);
                communication.setConnectionListener(null);

                // Fixed wait by model: 25 s for SPm2, 45 s for SPm20 and 30 s for anything else.
                int awaitTime;
                if ("SPm2".equals(cardReader().getDevice().getModelName())) {
                    awaitTime = 25000;
                } else if ("SPm20".equals(cardReader().getDevice().getModelName())) {
                    awaitTime = 45000;
                } else {
                    awaitTime = 30000;
                }

                Timber.i("wait %d", awaitTime);
                refreshConnectionCheck();
                // The watchdog is refreshed on both sides of the wait, so the idle check does not
                // fire across it.
                Completable.complete().delay(awaitTime, TimeUnit.MILLISECONDS)
                        .blockingAwait();
                refreshConnectionCheck();
                Timber.i("connecting");

                try {
                    // The old session is closed before reconnecting with the stored device's
                    // transport. A failure is reported as ConnectionAfterRestartDeviceException.
                    disconnect();
                    connectWithTimeout(cardReader().getDevice().getCommunicationType());
                } catch (CommunicationException e) {
                    Timber.log(Log.ERROR, e);
                    throw new ConnectionAfterRestartDeviceException(extension);
                }

                Timber.i("waiting for startConnection");
                if (listener != null) {
                    listener.onUpdate(R.string.loading);
                }

                final CountDownLatch connectLatch = new CountDownLatch(1);
                inOutException[0] = null;

                // countOnConnect is false here, so only the handshake, a disconnect or a failure
                // releases connectLatch.
                final InnerBluetoothConnectionListener secondListener = new
                        InnerBluetoothConnectionListener(inOutException, connectLatch, false);

                final SpireTerminalDevice[] terminalDevice = new SpireTerminalDevice[1];

                communication.setConnectionListener(secondListener);

                communication.setOnMessageReceivedListener(transmissionToken ->
                        handleInfoMessage(terminalDevice, connectLatch, inOutException, transmissionToken));

                refreshConnectionCheck();
                // The first standby is sent right away. resendTask repeats it every 3 seconds
                // until handleInfoMessage cancels it on the first STAND_BY_13, or until it gives
                // up after 10 tries.
                communication.send(StandByMessage_13.buildFirstSwitchToStandByMode());

                Timber.i("finalizing communication");
                // Cleared, so only errors from this handshake's resendTask count.
                pendingException = null;
                resendActive = true;
                resendCount = 0;
                resendHandler.postDelayed(resendTask, 3 * ChronoUnit.SECONDS.getDuration().toMillis());
                resendLatch = connectLatch;
                // Waits at most 30 seconds for the handshake; the return value is not checked.
                connectLatch.await(30, TimeUnit.SECONDS);
                cancelResend();
                Timber.i("communication finalized");

                if (communication != null) {
                    communication.setConnectionListener(null);
                    communication.setOnMessageReceivedListener(null);
                }

                if (inOutException[0] != null) {
                    throw inOutException[0];
                }

                if (pendingException != null) {
                    throw pendingException;
                }

                // A different serial number means another terminal answered after the restart.
                if (!serialNumber.equals(terminalDevice[0].getSerialNumber())) {
                    throw new ConnectionAfterRestartDeviceException(extension, new RuntimeException("Different SN after reconnection"), (Object) null);
                }

                cardReader().setDevice(terminalDevice[0]);
                // deviceId follows the newly identified device, so later ensureConnection checks
                // match it.
                deviceId = cardReader().getDevice().getDeviceId();
                Timber.d("upload successful");
            } else {
                throw new TerminalUpdateFileException(extension);
            }
        } catch (Exception e) {
            Timber.log(Log.ERROR, e);
            cancel();
            throw new UnknownExtensionException(extension, e);
        }
        refreshConnectionCheck();
    }

    /**
     * Raw-typed adapter, so convertTerminalCfg can be used as a Stream map step.
     */
    private Map.Entry convertEntry(Map.Entry entry) {
        return convertTerminalCfg(entry);
    }

    /**
     * Keeps the archive entry's name and bytes as the file to download.
     */
    private static FileDownload_62.File toFileDownload(Map.Entry entry) {
        return new FileDownload_62.File((String) entry.getKey(), (byte[]) entry.getValue());
    }

    /**
     * Ignores the key, so a single non-archive upload always reaches the terminal as boot.
     */
    private static FileDownload_62.File toBootFile(Map.Entry entry) {
        return new FileDownload_62.File("boot", (byte[]) entry.getValue());
    }

    /**
     * Same role as isFlagSet, for update's standby wait.
     */
    private static boolean isFlagSetUpdate(boolean[] flag) throws Exception {
        return flag[0];
    }

    private void sendStandByForUpdate() throws Exception {
        communication.send(StandByMessage_13.buildFirstSwitchToStandByMode());
    }

    /**
     * Handler for the post-update handshake. It follows the same sequence as handleConnectMessage,
     * but rebuilds the device from the stored device's id, name and transport. It stops resending
     * on the first standby and fails the handshake on any unexpected message.
     */
    private void handleInfoMessage(SpireTerminalDevice[] terminalDevice, CountDownLatch connectLatch,
                                   Exception[] inOutException, TransmissionToken transmissionToken) {
        refreshConnectionCheck();
        if (transmissionToken.token == TransmissionToken.Token.ACK) {
            return;
        }

        SpireProtocol_Message message = parseMessage(transmissionToken);
        final Identifiers identifier = Identifiers.from(transmissionToken, lastMessageState);
        switch (identifier) {
            case STAND_BY_13:
                if (terminalDevice[0] == null) {
                    // Stopping the resend here keeps further first-standby messages from reaching
                    // a terminal that has already answered.
                    cancelResend();
                    communication.send(GetInformationMessage_15.buildGetInformationMessage(message.getSequence()));
                } else {
                    connectLatch.countDown();
                }
                break;
            case GET_INFORMATION_15:
                terminalDevice[0] = new SpireTerminalDevice(extension,
                        cardReader().getDevice().getDeviceId(),
                        cardReader().getDevice().getDisplayName(),
                        mapVersionToModel(cardReader().getVersionNumber()),
                        cardReader().getSerialNumber(),
                        cardReader().getVersionNumber(),
                        cardReader().getDevice().getCommunicationType());

                if (isCompatibleModel(terminalDevice[0].getModelName(), terminalDevice[0].getApplicationVersion())) {
                    versionSupported = true;
                    communication.send(ControlMessage_16.buildControlMessage(message.getSequence(), false));
                } else {
                    versionSupported = false;
                    communication.send(StandByMessage_13.buildSwitchToStandByMode(message.getSequence()));
                }
                break;
            case CONTROL_16:
                communication.send(StandByMessage_13.buildSwitchToStandByMode(message.getSequence()));
                break;
            default:
                inOutException[0] = new IllegalArgumentException("Wrong message " + identifier);
                connectLatch.countDown();
                break;
        }
    }

    /**
     * Requests a download of the first pending file under an F:\ path, passing its length. Does
     * nothing when the list is empty.
     */
    private void sendFileRequest(int sequence, List<FileDownload_62.File> files) {
        if (!files.isEmpty()) {
            communication.send(
                    FileDownload_62.buildFileDownloadRequest(
                            sequence,
                            "F:\\" + files.get(0).getName(),
                            files.get(0).getLength()));
        }
    }

    /**
     * Sends the next chunk of fileToSend and reports whether one was sent. Chunks are removed as
     * they are taken, so each goes out once; false means the file is exhausted or none is active.
     */
    private boolean sendNextChunk() {
        Timber.d(String.format("file to send: %s", fileToSend));
        if (fileToSend != null) {
            byte[] chunk = fileToSend.getAndRemoveFirstChunk();
            if (chunk != null) {
                communication.send(chunk);
                return true;
            }
        }
        return false;
    }

    /**
     * Runs the card-reading exchange for amount l in the given currency. It returns the data for
     * online authorization, built from what CardReadController and SpirePaymentDataCollector
     * gathered. Errors trigger cancel and map to payment exceptions. The restart state left by
     * confirm decides which message opens the exchange.
     */
    public AuthorizeData pay(
            final TerminalConfiguration terminalConfiguration, PaymentConfiguration paymentConfiguration,
            long l, Currency currency, TerminalExtensionPayListener listener)
            throws ExtensionException {
        Timber.d("pay");

        ensureConnection();
        refreshConnectionCheck();

        try {
            if (listener != null) {
                listener.onUpdate(R.string.connecting);
            }

            // Throws when listener is null, which the catch below turns into
            // TerminatePaymentException; past this call, listener is non-null.
            connectForPayment(listener);

            listener.onUpdate(R.string.loading);

            // From here on, a cancel also sends TerminateTransaction_48.
            transactionActive = true;

            // Clears data from any earlier transaction before storing this one's configuration,
            // amount and currency.
            cardReader().reset();
            SpirePaymentDataCollector.reset();
            cardReader().setTerminalConfiguration(terminalConfiguration);
            cardReader().setPaymentConfiguration(paymentConfiguration);

            paymentDataCollector().setAmount(l);
            paymentDataCollector().setCurrency(currency);

            final CountDownLatch latch = new CountDownLatch(1);
            final Exception[] inOutException = {null};

            communication.setConnectionListener(new InnerBluetoothConnectionListener(inOutException, latch, false));

            // After a sale restart, the saved status report is replayed, or standby is sent with
            // the current sequence if none was saved. Otherwise the exchange starts with the first
            // standby message.
            byte[] message = cardReader().isAfterRestart() ?
                    (lastStatusReport != null ? StatusReportMessage_49.buildStatusReport(lastStatusReport) :
                            StandByMessage_13.buildSwitchToStandByMode(sequence)) :
                    StandByMessage_13.buildFirstSwitchToStandByMode();

            // Set by STAND_BY_13 or STATUS_MESSAGE_49, either of which shows the terminal answered
            // the opening message.
            final boolean[] standbySent = {false};

            communication.setOnMessageReceivedListener(transmissionToken -> handlePayMessage(
                    listener, standbySent, latch, inOutException, transmissionToken));

            waitUntil(() -> sendRaw(message), () -> isFlagSetPay(standbySent));

            // The whole card exchange gets 181 seconds. On timeout the listeners are removed, and
            // TimeoutException leads to cancel and CommunicationTimeoutException.
            if (!latch.await(181, TimeUnit.SECONDS)) {
                communication.setConnectionListener(null);
                communication.setOnMessageReceivedListener(null);
                throw new TimeoutException();
            }

            communication.setConnectionListener(null);
            communication.setOnMessageReceivedListener(null);

            if (inOutException[0] != null) {
                throw inOutException[0];
            }

        } catch (AbortedByUserException e) {
            resetTransactionState();
            Timber.e("aborted by user");

            cancel();

            throw new TerminatePaymentException(extension, e.getMessage());
        } catch (TimeoutWithValueException e) {
            resetTransactionState();
            Timber.e("aborted by timeout");

            cancel();

            // Only the amount-confirmation status becomes AmountConfirmationTimedOutException; any
            // other status becomes a general communication timeout.
            if (e.getStatusValue() != StatusReportMessage_49.StatusValue.AMOUNT_CONFIRMATION_TIMED_OUT) {
                throw new CommunicationTimeoutException(extension, e.getMessage() != null ? e.getMessage() : "");
            } else {
                throw new AmountConfirmationTimedOutException(extension, e.getMessage());
            }
        } catch (TimeoutException e) {
            resetTransactionState();
            Timber.e("aborted by timeout");

            cancel();

            throw new CommunicationTimeoutException(extension, e.getMessage() != null ? e.getMessage() : "");
        } catch (TerminatePaymentException e) {
            // No cancel on this path; only the restart state is reset.
            resetTransactionState();
            Timber.e("terminated transaction");
            throw e;
        } catch (Exception e) {
            resetTransactionState();
            Timber.log(android.util.Log.ERROR, e);
            cancel();

            // parseMessage wraps SpireMessageProcessException in IllegalStateException. When the
            // message names Level2InitResponse_12, the failure is reported as a wrong terminal
            // configuration.
            if (e instanceof IllegalStateException && e.getCause() != null && e.getCause() instanceof SpireMessageProcessException) {
                if (!TextUtils.isEmpty(e.getMessage()) && e.getMessage().contains(Level2InitResponse_12.class.getSimpleName())) {
                    throw new TerminatePaymentException(extension, "Wrong terminal configuration");
                }
            }

            throw new TerminatePaymentException(extension, e.getMessage());
        }

        AuthorizeData result = null;
        // sequence is copied from each parsed message. A value of 0 or less yields no result, and
        // the payment ends below with Result is null.
        if (sequence > 0) {
            // Magstripe builds MCPtAuthorizeData from track 2 and PIN data. Chip and contactless
            // build ICCPtAuthorizeData, which also carries EMV data.
            if (cardReader().isMagstripe()) {
                boolean isFallback = cardReader().isFalseFallback();
                BigDecimal amount = paymentDataCollector().getTotalAmount();
                String entryMode = cardReader().getPosEntryMode().getEntryMode();
                String pan = paymentDataCollector().getPan();
                String requestId = paymentDataCollector().getDukptKeySerialNumber();

                String keyId = "paymentengine.thor-2";
                String encryptionMode = "0";
                String paddingMode = "pkcs";
                String dataEncoding = "hex";
                // The key index depends on the transaction type: EFT uses one value and every
                // other type uses the magstripe one.
                String keyIndex = paymentConfiguration.getTransactionType() == TransactionType.EFT ?
                        "thor-unimag123" : "thor-posmate-magstripe";

                DataEncryptionParams dataEnc = new DataEncryptionParams(requestId, keyId, encryptionMode,
                        paddingMode, dataEncoding, keyIndex);

                String pinEnPad = paymentDataCollector().getDukptKeySerialNumber();
                PinEncryptionParams pinEnc = new PinEncryptionParams(pinEnPad, keyId, "0", "hex", "ISO-0");
                // The encrypted track 2 is enclosed in plus signs for magstripe only; the chip
                // branch passes it bare.
                String trackData = "+" + paymentDataCollector().getEncryptedCardTrack2Data() + "+";
                String pinBlock = paymentDataCollector().getEncryptedPin();

                // cdcvmPerformed is true when no PIN was taken with the magstripe.
                boolean cdcvmPerformed = !cardReader().wasPinWithMagstripe();
                String deviceSerialNumber = cardReader().getSerialNumber();
                result = new MCPtAuthorizeData(false,
                        isFallback, amount, entryMode,
                        pan, dataEnc, pinEnc,
                        trackData, pinBlock, null, cdcvmPerformed, deviceSerialNumber);
            } else {
                // Approved only for an offline decision that the reader approved, so anything
                // needing online authorization reports false. onlinePin is set whenever the reader
                // did not approve.
                boolean isApproved = !cardReader().isIccOnlineAuthentication() && cardReader().isApproved();
                boolean onlinePin = !cardReader().isApproved();
                BigDecimal amount = paymentDataCollector().getTotalAmount();

                String entryMode = cardReader().getPosEntryMode().getEntryMode();

                String pan = paymentDataCollector().getPan();

                String requestId = paymentDataCollector().getDukptKeySerialNumber();

                String keyId = "paymentengine.thor-2";
                String encryptionMode = "0";
                String paddingMode = "pkcs";
                String dataEncoding = "hex";
                // The key index switches to track2 when isMagstripeContactlessForAmex is true;
                // that case also sends no ICC data below.
                String keyIndex = cardReader().isMagstripeContactlessForAmex() ? "track2" : "thor-posmate-chip";

                DataEncryptionParams dataEnc = new DataEncryptionParams(requestId, keyId, encryptionMode,
                        paddingMode, dataEncoding, keyIndex);

                String pinEnPad = paymentDataCollector().getDukptKeySerialNumber();
                PinEncryptionParams pinEnc = new PinEncryptionParams(pinEnPad, keyId, "0",
                        "hex", "ISO-0");

                String trackData = paymentDataCollector().getEncryptedCardTrack2Data();
                String pinBlock = paymentDataCollector().getEncryptedPin();
                // && binds tighter than ||, so this is true for a matching CVM, for a signature
                // requested in complete, or for a contact read with no PIN entered. confirm
                // applies the same test.
                boolean cdcvmPerformed =
                        isSpireCvm(cardReader().getCvm())
                                || cardReader().isSignatureRequestedInComplete()
                                || !cardReader().isState(CardReadController.CardEntryState.CONTACT_LESS)
                                && !cardReader().isPinEntered();
                String deviceSerialNumber = cardReader().getSerialNumber();
                String iccData = cardReader().isMagstripeContactlessForAmex() ? null : paymentDataCollector().getEmvData();

                result = new ICCPtAuthorizeData(isApproved, onlinePin, amount,
                        entryMode, pan, dataEnc, pinEnc, trackData,
                        pinBlock, null, cdcvmPerformed, deviceSerialNumber, iccData);
            }
        }

        // Reached only when sequence was not positive; cancel tells the terminal to stop before
        // the error.
        if (result == null) {
            cancel();
            throw new TerminatePaymentException(extension, "Result is null");
        }

        refreshConnectionCheck();
        // EMV tags are cleared once their data is in the result.
        paymentDataCollector().clearEmvTags();

        Timber.d("AuthorizeData: " + result);
        // Kept for confirm, which reads whether a signature was requested.
        authorizeData = result;
        return result;
    }

    /**
     * Message handler for pay. Standby leads to ControlMessage_16 or Level2 init, then to start
     * process, then to transaction and application data. A GO_ONLINE_46 or COMPLETE_TRANSACTION_47
     * chain of supplementary messages follows. The end of that chain, a swiped-card result, a
     * terminate or an error releases the latch.
     */
    private void handlePayMessage(TerminalExtensionPayListener resultListener, boolean[] standbySent, CountDownLatch latch, Exception[] inOutException, TransmissionToken transmissionToken) {
        try {
            refreshConnectionCheck();

            if (transmissionToken.token == TransmissionToken.Token.ACK) {
                return;
            }

            final SpireProtocol_Message message = parseMessage(transmissionToken);

            // updateToUI reports progress to the listener and may throw, for example when the user
            // aborted; the catch stores that as the result.
            message.updateToUI(resultListener);

            final Identifiers identifier = Identifiers.from(transmissionToken, lastMessageState);
            switch (identifier) {
                case STAND_BY_13:
                    standbySent[0] = true;

                    // Compatible versions get ControlMessage_16 first and run Level2 init after
                    // CONTROL_16; others get Level2 init straight after standby.
                    if (versionSupported) {
                        communication.send(ControlMessage_16.buildControlMessage(message.getSequence(), false));
                    } else {
                        communication.send(Level2InitResponse_12.buildLevel2Init(
                                message.getSequence(), cardReader().getSerialNumber(),
                                cardReader().getTerminalConfiguration(), cardReader().getPaymentConfiguration()));
                    }
                    break;
                case CONTROL_16:
                    communication.send(Level2InitResponse_12.buildLevel2Init(message.getSequence(),
                            cardReader().getSerialNumber(), cardReader().getTerminalConfiguration(),
                            cardReader().getPaymentConfiguration()));
                    break;
                case LEVEL_2_INITIALISATION_12:
                    communication.send(StartProcessMessage_41.buildStartProcessRequest(message.getSequence(),
                            cardReader().getPaymentConfiguration(), paymentDataCollector().getAmount()));
                    break;
                // A status report also counts as the opening reply, and is echoed back.
                case STATUS_MESSAGE_49:
                    standbySent[0] = true;
                    communication.send(StatusReportMessage_49.buildStatusReport((StatusReportMessage_49) message));
                    break;
                case GET_TRANSACTION_AND_APPLICATION_DATA_42:
                    // Finds the AID configuration for the card's application id. If there is no
                    // match, the TerminatePaymentException is stored as the result.
                    Map<String, String> aidConfig = findAidConfiguration(paymentDataCollector().getApplicationIdentifier());
                    communication.send(GetTransactionAndAppDataMessage_42.buildGetTransactionAndApplicationDataResponse(
                            message.getSequence(), GetTransactionAndAppDataMessage_42.TransactionType.GOODS_SERVICES,
                            paymentDataCollector().getAmount(),
                            false, false, aidConfig));
                    break;
                case GO_ONLINE_46:
                case COMPLETE_TRANSACTION_47:
                    // Starts the supplementary chain at state 1, and each reply moves it one step.
                    // GO_ONLINE_46 sends Supplementary1, its reply sends Supplementary2, and so on
                    // up to 6.
                    paymentDataCollector().clearEmvTags();
                    // A GO_ONLINE_46 start marks the transaction for online authorization; a
                    // COMPLETE_TRANSACTION_47 start sets the flag to false.
                    cardReader().setIccOnlineAuthentication(identifier == Identifiers.GO_ONLINE_46);
                    lastIdentifiers = identifier;
                    // Set before sending, so Identifiers.from classifies the reply as
                    // supplementary 1 of this chain.
                    lastMessageState = 1;
                    communication.send(AuthorizationSupplementary1.buildSupplementary(lastIdentifiers, message.getSequence()));
                    break;
                case GO_ONLINE_AUTHORIZATION_SUPPLEMENTARY_1_46:
                case COMPLETE_TRANSACTION_AUTHORIZATION_SUPPLEMENTARY_1_47:
                    lastMessageState = 2;
                    communication.send(AuthorizationSupplementary2.buildSupplementary(lastIdentifiers, message.getSequence()));
                    break;
                case GO_ONLINE_AUTHORIZATION_SUPPLEMENTARY_2_46:
                case COMPLETE_TRANSACTION_AUTHORIZATION_SUPPLEMENTARY_2_47:
                    lastMessageState = 3;
                    communication.send(AuthorizationSupplementary3.buildSupplementary(lastIdentifiers, message.getSequence()));
                    break;
                case GO_ONLINE_AUTHORIZATION_SUPPLEMENTARY_3_46:
                case COMPLETE_TRANSACTION_AUTHORIZATION_SUPPLEMENTARY_3_47:
                    lastMessageState = 4;
                    communication.send(AuthorizationSupplementary4.buildSupplementary(lastIdentifiers, message.getSequence()));
                    break;
                case GO_ONLINE_AUTHORIZATION_SUPPLEMENTARY_4_46:
                case COMPLETE_TRANSACTION_AUTHORIZATION_SUPPLEMENTARY_4_47:
                    lastMessageState = 5;
                    communication.send(AuthorizationSupplementary5.buildSupplementary(lastIdentifiers, message.getSequence()));
                    break;
                case GO_ONLINE_AUTHORIZATION_SUPPLEMENTARY_5_46:
                case COMPLETE_TRANSACTION_AUTHORIZATION_SUPPLEMENTARY_5_47:
                    lastMessageState = 6;
                    communication.send(AuthorizationSupplementary6.buildSupplementary(lastIdentifiers, message.getSequence()));
                    break;
                case GO_ONLINE_AUTHORIZATION_SUPPLEMENTARY_6_46:
                case COMPLETE_TRANSACTION_AUTHORIZATION_SUPPLEMENTARY_6_47:
                    // Contactless reads need a seventh supplementary; other reads finish after the
                    // sixth. Finishing resets the chain state to -1.
                    if (cardReader().isState(CardReadController.CardEntryState.CONTACT_LESS)) {
                        lastMessageState = 7;
                        communication.send(AuthorizationSupplementary7.buildSupplementary(lastIdentifiers, message.getSequence()));
                    } else {
                        lastMessageState = -1;
                        lastIdentifiers = null;
                        latch.countDown();
                    }
                    break;
                case GO_ONLINE_AUTHORIZATION_SUPPLEMENTARY_7_46:
                case COMPLETE_TRANSACTION_AUTHORIZATION_SUPPLEMENTARY_7_47:
                    lastMessageState = -1;
                    lastIdentifiers = null;
                    latch.countDown();
                    break;
                // A swiped-card result ends the exchange successfully.
                case PROCESS_SWIPED_CARD_52:
                    latch.countDown();
                    break;
                // The terminate request is acknowledged before the payment fails with the
                // terminal's reason.
                case TERMINATE_TRANSACTION_48:
                    communication.send(TerminateTransaction_48.buildTerminateTransaction(message.getSequence()));
                    inOutException[0] =
                            new TerminatePaymentException(
                                    extension,
                                    ((TerminateTransaction_48) message).getReasonResource(),
                                    new Object[]{message.toStringData()});
                    latch.countDown();
                    break;
                // Answers the swiped-data request with the stored amount.
                case GET_SWIPED_TRANSACTION_DATA_53:
                    communication.send(GetSwipedTransactionDataMessage_53.buildGetSwipedTransactionData(
                            message.getSequence(),
                            paymentDataCollector().getAmount(),
                            false));
                    break;
                default:
                    inOutException[0] = new IllegalArgumentException("Wrong message " + identifier);
                    latch.countDown();
                    break;
            }
        } catch (Exception e) {
            inOutException[0] = e;
            latch.countDown();
        }
    }

    /**
     * Wraps send as an Action for waitUntil.
     */
    private void sendRaw(byte[] bytes) throws Exception {
        communication.send(bytes);
    }

    private static boolean isFlagSetPay(boolean[] flag) throws Exception {
        return flag[0];
    }

    /**
     * Returns the configuration for an exact AID key, or else for the first key starting with the
     * AID's first 10 characters; for example ABCDEFGHIJKL looks for ABCDEFGHIJ. That step needs an
     * AID of at least 10 characters. With no match it throws TerminatePaymentException listing the
     * known keys.
     */
    private Map<String, String> findAidConfiguration(String aid) throws TerminatePaymentException {
        if (cardReader().getTerminalConfiguration().getAidConfigurations().containsKey(aid)) {
            Timber.d("Found exactly AID configuration: " + aid);
            return cardReader().getTerminalConfiguration().getAidConfigurations().get(aid);
        }

        final int length = 10;
        final String search = aid.substring(0, length);

        // When several keys share the prefix, the first one in the map's iteration order wins.
        for (final String configAid : cardReader().getTerminalConfiguration().getAidConfigurations().keySet()) {
            if (configAid.startsWith(search)) {
                Timber.d("Found inaccurate " + search + " AID configuration: " + configAid);
                return cardReader().getTerminalConfiguration().getAidConfigurations().get(configAid);
            }
        }

        throw new TerminatePaymentException(extension,
                "Not found AidConfiguration " + aid + " in " +
                        Arrays.toString(cardReader().getTerminalConfiguration().getAidConfigurations().keySet().toArray()));
    }

    /**
     * Gateway errors are codes 3001 to 3999; both bounds are exclusive.
     */
    private boolean isGatewayError(AuthorizationResultCode code) {
        return code.getCode() > 3000 && code.getCode() < 4000;
    }

    /**
     * Reports the online authorization result to the terminal, finishes the transaction with a
     * signature check if needed, and returns the capture data. It uses the card and payment state,
     * authorizeData and the sequence left by pay. A RestartSaleException leaves the restart state
     * set, so the next pay resumes from it.
     */
    public CaptureData confirm(
            final AuthorizationResponse authResponse, final TerminalExtensionConfirmListener listener)
            throws ExtensionException {
        Timber.d("confirm");

        ensureConnection();
        refreshConnectionCheck();

        final Exception[] inOutException = {null};

        try {
            if (listener != null) {
                listener.onUpdate(R.string.connecting);
            }

            connectForPayment(listener);

            listener.onUpdate(R.string.data_processing);

            byte[] message;
            // Magstripe answers with ProcessSwipedCard_52. Online chip and contactless answer with
            // a GoOnline_46 response, and offline EMV with a CompleteTransaction_47 response.
            if (cardReader().isMagstripe()) {
                Timber.d("mag-stripe");

                // Magstripe
                String result;
                // Result code for ProcessSwipedCard_52: 0 for success, 1 for failure and 2 for any
                // other result.
                if (authResponse.getAuthorizationResult() == AuthorizationResult.SUCCESS) {
                    result = "0";
                } else if (authResponse.getAuthorizationResult() == AuthorizationResult.FAILED) {
                    result = "1";
                } else {
                    result = "2";
                }

                // With a PIN, the swipe result goes out now, and the standby request is what
                // sendAndRead sends below.
                if (cardReader().wasPinWithMagstripe()) {
                    Timber.d("pinEntered + %s", cardReader().isPinEntered());
                    communication.send(ProcessSwipedCard_52.buildProcessSwipedCard(sequence,
                            authResponse.getAuthorizationResult() == AuthorizationResult.SUCCESS,
                            result));
                    message = StandByMessage_13.buildSwitchToStandByMode(sequence);
                } else {
                    Timber.d("signature");
                    // A successful swipe without PIN sends ProcessSwipedCard_52 with result 5
                    // through sendAndRead and waits for the terminal's replies.
                    if (authResponse.getAuthorizationResult().equals(AuthorizationResult.SUCCESS)) {
                        listener.onSignatureConfirmationRequested(null);
                        signaturePending = true;
                        message = ProcessSwipedCard_52.buildProcessSwipedCard(sequence, true, "5");
                    } else {
                        // failed
                        communication.send(ProcessSwipedCard_52.buildProcessSwipedCard(sequence, false, result));
                        message = StandByMessage_13.buildSwitchToStandByMode(sequence);
                    }
                }
            } else {
                // Contactless or chip
                Timber.d("emv");

                if (cardReader().isIccOnlineAuthentication()) {
                    // Issuer data comes from the authorization response's EMV string. Template 1
                    // is preferred over template 2 as the issuer script.
                    Map<EmvTag, String> tags = EmvConverter.convertStringToEmvTags(authResponse.getEmvData());

                    String script = null;
                    if (tags.containsKey(EmvTag.ISSUER_SCRIPT_TEMPLATE_1)) {
                        script = tags.get(EmvTag.ISSUER_SCRIPT_TEMPLATE_1);
                    } else if (tags.containsKey(EmvTag.ISSUER_SCRIPT_TEMPLATE_2)) {
                        script = tags.get(EmvTag.ISSUER_SCRIPT_TEMPLATE_2);
                    }

                    Timber.d("issuerScript " + (script != null ? "true" + " - " + script : "false"));

                    GoOnlineMessage_46.IssuerResult issuerResult;
                    GoOnlineMessage_46.IssuerResponse transactionResult;
                    String acResponse = tags.get(EmvTag.AUTHORISATION_RESPONSE_CODE);
                    String authData = tags.get(EmvTag.ISSUER_AUTHENTICATION_DATA);

                    // Success maps to approved. A failure without a response code is either a
                    // contactless gateway error, reported as declined and marked for a sale
                    // restart unless isAmexAid holds, or no issuer response. Everything else is
                    // declined.
                    if (authResponse.getAuthorizationResult().equals(AuthorizationResult.SUCCESS)) {
                        Timber.d("success");

                        issuerResult = GoOnlineMessage_46.IssuerResult.SUCCESS;
                        transactionResult = GoOnlineMessage_46.IssuerResponse.APPROVED;
                    } else if (authResponse.getAuthorizationResult().equals(AuthorizationResult.FAILED) &&
                            TextUtils.isEmpty(acResponse)) {
                        if (cardReader().isState(CardReadController.CardEntryState.CONTACT_LESS) &&
                                isGatewayError(authResponse.getAuthorizationCardResultCode())) {
                            if (!isAmexAid()) {
                                cardReader().setAfterRestart(true);
                                inOutException[0] = new RestartSaleException();
                            }
                            issuerResult = GoOnlineMessage_46.IssuerResult.SUCCESS;
                            transactionResult = GoOnlineMessage_46.IssuerResponse.DECLINED;
                        } else {
                            issuerResult = GoOnlineMessage_46.IssuerResult.FAILED_TO_GET_RESPONSE;
                            transactionResult = null;
                        }
                    } else {
                        Timber.d("declined");
                        issuerResult = GoOnlineMessage_46.IssuerResult.SUCCESS;
                        transactionResult = GoOnlineMessage_46.IssuerResponse.DECLINED;
                    }

                    // When no tags were returned, a response code is filled in from the result: 00
                    // for APPROVED, 05 for DECLINED and 02 for REFERRED.
                    if (tags.size() == 0 && transactionResult != null) {
                        switch (transactionResult) {
                            case APPROVED:
                                acResponse = "00";
                                break;
                            case DECLINED:
                                acResponse = "05";
                                break;
                            case REFERRED:
                                acResponse = "02";
                                break;
                            default:
                                break;
                        }
                    } else if (isAmexAid() &&
                            !TextUtils.isEmpty(acResponse) &&
                            !TextUtils.isEmpty(authData)) {
                        // Appends the ASCII hex of the response code to the authentication data
                        // unless the result exceeds 32 characters. For example, 16 characters plus
                        // 3030 for 00 gives 20 and is used, while 30 plus 4 gives 34 and the
                        // original is kept.
                        String concat = authData.concat(isAmexAid() ? toHex(acResponse) : acResponse);
                        authData = concat.length() > 32 ? authData : concat;
                    }

                    message = GoOnlineMessage_46.buildGoOnlineResponse(sequence,
                            new GoOnlineResponse_46Data(true, issuerResult, transactionResult,
                                    acResponse, authData, script, null, null, null));
                } else {
                    // Same signature test as cdcvmPerformed in pay, applied only to approved
                    // reads.
                    if (cardReader().isApproved() &&
                            (isSpireCvm(cardReader().getCvm())
                                    || cardReader().isSignatureRequestedInComplete()
                                    || !cardReader().isState(CardReadController.CardEntryState.CONTACT_LESS)
                                    && !cardReader().isPinEntered())) {
                        listener.onSignatureConfirmationRequested(null);
                        signaturePending = true;
                        message = CompleteTransaction_47.buildCompleteTransactionResponse(
                                sequence,
                                authResponse.getAuthorizationResult().equals(AuthorizationResult.SUCCESS),
                                CompleteTransaction_47.AttendantAction.SIGNATURE_CHECK_REQUIRED);
                    } else {
                        // Sent at once. The transaction result is true when the reader declined or
                        // the authorization succeeded, and standby follows through sendAndRead.
                        communication.send(CompleteTransaction_47.buildCompleteTransactionResponse(sequence,
                                !cardReader().isApproved() ||
                                        authResponse.getAuthorizationResult().equals(AuthorizationResult.SUCCESS),
                                CompleteTransaction_47.AttendantAction.NO_FURTHER_ACTION));

                        message = StandByMessage_13.buildSwitchToStandByMode(sequence);
                        refreshConnectionCheck();
                    }
                }
            }

            // Released by handleConfirmMessage or by a disconnect or failure; a connect event does
            // not release it.
            CountDownLatch signatureLatch = new CountDownLatch(1);

            final InnerBluetoothConnectionListener secondListener = new
                    InnerBluetoothConnectionListener(inOutException, signatureLatch, false);
            communication.setConnectionListener(secondListener);

            // Arms the 45-second cancel only for the branches above that asked for a signature.
            if (signaturePending) {
                scheduleSignatureTimeout();
            }

            // Sends the chosen message and routes the replies to handleConfirmMessage.
            communication.sendAndRead(
                    message,
                    transmissionToken ->
                            handleConfirmMessage(listener, inOutException, signatureLatch, authResponse, transmissionToken));

            // No timeout here: the signature timer, the terminal's replies or a connection event
            // must release it.
            signatureLatch.await();
            signaturePending = false;

            communication.setConnectionListener(null);
            communication.setOnMessageReceivedListener(null);

            if (inOutException[0] != null) {
                throw inOutException[0];
            }

            CaptureData captureData;
            if (cardReader().isMagstripe()) {
                // A magstripe sale counts as approved only if authorization succeeded and either a
                // PIN was used or a requested signature was confirmed. The signature case reads
                // authorizeData from pay.
                boolean amexOrVisaApproved =
                        authResponse.getAuthorizationResult() == AuthorizationResult.SUCCESS
                                && (cardReader().wasPinWithMagstripe() ||
                                authorizeData.isSignatureRequested() && cardReader().isSignatureConfirmed());

                captureData = new MCCaptureData(amexOrVisaApproved,
                        cardReader().isSignatureConfirmed(),
                        cardReader().wasPinWithMagstripe());
            } else {
                captureData = new ICCCaptureData(cardReader().isApproved(),
                        cardReader().isSignatureConfirmed(),
                        paymentDataCollector().getEmvData(),
                        cardReader().isSignatureRequestedInComplete());
            }

            Timber.d("CaptureData: " + captureData);
            refreshConnectionCheck();

            return captureData;
        } catch (RestartSaleException e) {
            Timber.e("restart transaction");
            throw new RestartSaleException();
        } catch (TerminatePaymentException e) {
            resetTransactionState();
            Timber.e("terminated transaction");
            throw e;
        } catch (DeviceDisconnectedException e) {
            Timber.log(Log.ERROR, e);
            cancel();

            throw new TerminatePaymentException(extension, e, "Device disconnected");
        } catch (Exception e) {
            Timber.log(Log.ERROR, e);
            cancel();

            // Falls back to the unknown string resource when the exception has no message.
            throw new TerminatePaymentException(extension, e, !TextUtils.isEmpty(e.getMessage()) ?
                    e.getMessage() : R.string.unknown);
        }
    }

    /**
     * Message handler for confirm. COMPLETE_TRANSACTION_47 starts its confirmation supplementary,
     * whose reply decides on a signature. SIGNATURE_VERIFIED_54 is echoed and followed by standby,
     * and the terminal's STAND_BY_13 ends the exchange. Status and terminate messages end it with
     * an error.
     */
    private void handleConfirmMessage(TerminalExtensionConfirmListener resultListener, Exception[] inOutException, CountDownLatch latch, AuthorizationResponse authResponse, TransmissionToken transmissionToken) {
        if (transmissionToken.token == TransmissionToken.Token.ACK) {
            return;
        }

        SpireProtocol_Message message = parseMessage(transmissionToken);

        // An abort or timeout from the UI update is recorded and releases the latch, but the
        // message is still processed below.
        try {
            message.updateToUI(resultListener);
        } catch (AbortedByUserException | TimeoutException e) {
            inOutException[0] = e;
            latch.countDown();
        }

        refreshConnectionCheck();

        final Identifiers identifier = Identifiers.from(transmissionToken, lastMessageState);
        switch (identifier) {
            case COMPLETE_TRANSACTION_47:
                paymentDataCollector().clearEmvTags();
                // State 0 lets Identifiers.from classify the next reply as the confirmation
                // supplementary.
                lastMessageState = 0;
                communication.send(CompleteTransaction_47.Supplementary.buildSupplementary(message.getSequence()));
                break;
            case COMPLETE_TRANSACTION_CONFIRMATION_SUPPLEMENTARY_47:
                lastMessageState = -1;
                // A signature is considered for approved reads that were either contact without
                // PIN or had a signature requested in complete.
                if (cardReader().isApproved() &&
                        (!cardReader().isState(CardReadController.CardEntryState.CONTACT_LESS)
                                && !cardReader().isPinEntered()
                                || cardReader().isSignatureRequestedInComplete())) {
                    // The pay result decides first. If it did not request a signature, the
                    // listener is asked and authorizeData is dropped.
                    boolean isSignatureRequested = authorizeData != null && authorizeData.isSignatureRequested();
                    if (!isSignatureRequested) {
                        isSignatureRequested = resultListener.requestSignature();
                        authorizeData = null;
                    }
                    if (isSignatureRequested) {
                        // Starts the 120-second window that is checked when SIGNATURE_VERIFIED_54
                        // arrives.
                        signatureRequestedAt = System.currentTimeMillis();
                        resultListener.onSignatureConfirmationRequested(null);
                        communication.send(CompleteTransaction_47.buildCompleteTransactionResponse(
                                message.getSequence(),
                                !cardReader().isApproved() || authResponse.getAuthorizationResult().equals(AuthorizationResult.SUCCESS),
                                CompleteTransaction_47.AttendantAction.SIGNATURE_CHECK_REQUIRED));
                    } else {
                        communication.send(CompleteTransaction_47.buildCompleteTransactionResponse(
                                message.getSequence(),
                                false,
                                CompleteTransaction_47.AttendantAction.NO_FURTHER_ACTION));
                        // Gateway error 3008 ends the exchange without standby and, unless
                        // isAmexAid holds, marks the sale for restart.
                        if (authResponse.getAuthorizationCardResultCode() == AuthorizationResultCode.GATEWAY_ERROR_3008) {
                            if (!isAmexAid()) {
                                cardReader().setAfterRestart(true);
                                inOutException[0] = new RestartSaleException();
                            }
                            latch.countDown();
                        } else {
                            communication.send(StandByMessage_13.buildSwitchToStandByMode(message.getSequence()));
                        }
                    }
                } else {
                    communication.send(CompleteTransaction_47.buildCompleteTransactionResponse(
                            message.getSequence(),
                            !cardReader().isApproved() || authResponse.getAuthorizationResult().equals(AuthorizationResult.SUCCESS),
                            CompleteTransaction_47.AttendantAction.NO_FURTHER_ACTION));
                    if (authResponse.getAuthorizationCardResultCode() == AuthorizationResultCode.GATEWAY_ERROR_3008) {
                        if (!isAmexAid()) {
                            cardReader().setAfterRestart(true);
                            inOutException[0] = new RestartSaleException();
                        }
                        latch.countDown();
                    } else {
                        communication.send(StandByMessage_13.buildSwitchToStandByMode(message.getSequence()));
                    }
                }
                break;
            // Standby from the terminal means the exchange is over, so any pending signature is
            // cleared.
            case STAND_BY_13:
                signaturePending = false;
                latch.countDown();
                break;
            case SIGNATURE_VERIFIED_54:
                signaturePending = false;
                // A signature verified more than 120 seconds after the request fails the confirm
                // with a timeout, though the terminal is still answered.
                if (isTimeoutExpired()) {
                    inOutException[0] = new TimeoutException();
                }
                communication.send(SignatureVerification_54.buildSignatureVerification(message.getSequence()));
                communication.send(StandByMessage_13.buildSwitchToStandByMode(message.getSequence()));
                break;
            case STATUS_MESSAGE_49:
                StatusReportMessage_49 statusMessage = (StatusReportMessage_49) message;
                // When the terminal asks for a new card read, the sale restarts: the report is
                // saved for pay to replay and the restart flag is set.
                if (statusMessage.getStatus() == StatusReportMessage_49.StatusValue.INSERT_OR_SWIPE_FOR_CONTACT_LESS) {
                    cardReader().setAfterRestart(true);
                    lastStatusReport = statusMessage;
                    inOutException[0] = new RestartSaleException();
                    latch.countDown();
                    break;
                } else {
                    inOutException[0] = new IllegalArgumentException("Wrong message " + identifier);
                    latch.countDown();
                    break;
                }
            // Terminate is acknowledged and standby is requested before the confirm fails with the
            // terminal's data.
            case TERMINATE_TRANSACTION_48:
                communication.send(TerminateTransaction_48.buildTerminateTransaction(message.getSequence()));
                communication.send(StandByMessage_13.buildSwitchToStandByMode(message.getSequence()));

                inOutException[0] =
                        new TerminatePaymentException(
                                extension,
                                message.toStringData());
                latch.countDown();
                break;
            case ACK:
                break;
            default:
                // Unknown messages throw out of the handler instead of being stored, so the latch
                // is not released from here.
                throw new IllegalArgumentException("Wrong message " + identifier);
        }
    }

    /**
     * Hex of the string's ASCII bytes; for example 05 gives 3035. For characters from 0x10 upward
     * no leading digit is lost.
     */
    private String toHex(final String string) {
        return String.format("%x", new BigInteger(1, string.getBytes(Charset.forName("US-ASCII"))));
    }

    /**
     * Clears the sale-restart flag and the saved status report, so the next pay opens with the
     * first standby.
     */
    private void resetTransactionState() {
        cardReader().setAfterRestart(false);
        lastStatusReport = null;
    }

    /**
     * With a connection, terminates any active transaction and switches the terminal to standby
     * using the last sequence. Without one, it only stops pending connect retries. Activity is
     * refreshed either way.
     */
    public void cancel() {
        Timber.d("cancel");

        resetTransactionState();

        if (hasConnection()) {
            if (transactionActive) {
                transactionActive = false;
                Timber.d("terminate transaction");
                communication.send(TerminateTransaction_48.buildTerminateTransaction(sequence));
            }
            Timber.d("switch to standby");
            communication.send(StandByMessage_13.buildSwitchToStandByMode(sequence));
        } else {
            // stops pending connection attempts
            cancelled = true;
        }

        refreshConnectionCheck();
    }

    /**
     * Fires cancelIfSignaturePending once, 45 seconds later on a new thread. It is not disposed
     * when the signature arrives, so the flag check decides.
     */
    private void scheduleSignatureTimeout() {
        Completable.complete().delay(45, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.newThread())
                .subscribe(this::cancelIfSignaturePending);
    }

    private void cancelIfSignaturePending() throws Exception {
        if (signaturePending) {
            cancel();
        }
    }

    /**
     * Connects only when there is no live connection, then insists on one. A connect that returns
     * without error but leaves no connection still fails.
     */
    private void connectIfNeeded(CommunicationType communicationType) throws ExtensionException {
        if (!hasConnection()) {
            connectWithTimeout(communicationType);
        }
        if (!hasConnection()) {
            throw new ConnectionFailedException(extension);
        }
    }

    /**
     * A null type means the current session's transport is reused.
     */
    private void ensureConnected() throws ExtensionException {
        connectIfNeeded(null);
    }

    /**
     * On a 30-second timeout the session is closed and reopened; the latch is not waited on again.
     */
    private void awaitConnection(CountDownLatch latch, CommunicationType communicationType) throws CommunicationException, InterruptedException {
        if (!latch.await(30, TimeUnit.SECONDS)) {
            disconnect();
            connectWithTimeout(communicationType);
        }
    }

    /**
     * Requires a listener, then connects if needed with the stored device's transport, or with the
     * current session's transport when no device is stored.
     */
    private void connectForPayment(TerminalExtensionListener listener) throws CommunicationException {
        if (listener != null) {
            if (!hasConnection()) {
                connectWithTimeout(cardReader().getDevice() != null ? cardReader().getDevice().getCommunicationType() : null);
            }
            if (!hasConnection()) {
                throw new ConnectionFailedException(extension);
            }
        } else {
            throw new IllegalArgumentException("resultListener is null");
        }
    }

    /**
     * Parses a received token into its message and copies the message's sequence into the field.
     * Missing data, data shorter than 4 bytes and unknown identifiers are rejected with
     * IllegalStateException.
     */
    private SpireProtocol_Message parseMessage(TransmissionToken transmissionToken) {
        if (transmissionToken == null || transmissionToken.data == null) {
            throw new IllegalStateException("Can't parse message without data.");
        }

        if (transmissionToken.data.length < 4) {
            throw new IllegalStateException("Can't parse message with header (" + Arrays.toString(transmissionToken.data) + ").");
        }

        // received data from Spire
        SpireProtocol_Message message;
        try {
            message = createMessage(transmissionToken);
        } catch (SpireMessageProcessException e) {
            // The processing error becomes the cause, which pay inspects to recognise a Level2
            // init failure.
            throw new IllegalStateException(e);
        }

        if (message == null) {
            throw new IllegalStateException("Can't parse message with header (" + Arrays.toString(transmissionToken.data) + ").");
        }
        Timber.d(message.toString());
        // building sequence from received data
        sequence = message.getSequence();
        return message;
    }

    /**
     * Maps the identifier, resolved with lastMessageState, to its message class; each
     * supplementary class serves both the GoOnline and CompleteTransaction chains. Unlisted or
     * null identifiers give null.
     */
    private SpireProtocol_Message createMessage(TransmissionToken transmissionToken) throws SpireMessageProcessException {
        Identifiers identifiers = Identifiers.from(transmissionToken, lastMessageState);
        if (identifiers == null) {
            return null;
        }
        switch (identifiers) {
            case STAND_BY_13:
                return new StandByMessage_13(transmissionToken);
            case GET_INFORMATION_15:
                return new GetInformationMessage_15(transmissionToken);
            case CONTROL_16:
                return new ControlMessage_16(transmissionToken);
            case LOAD_FILE_62:
                return new FileDownload_62(transmissionToken);
            case LEVEL_2_INITIALISATION_12:
                return new Level2InitResponse_12(transmissionToken);
            case STATUS_MESSAGE_49:
                return new StatusReportMessage_49(transmissionToken);
            case GET_TRANSACTION_AND_APPLICATION_DATA_42:
                return new GetTransactionAndAppDataMessage_42(transmissionToken);
            case GO_ONLINE_46:
                return new GoOnlineMessage_46(transmissionToken);
            case GO_ONLINE_AUTHORIZATION_SUPPLEMENTARY_1_46:
            case COMPLETE_TRANSACTION_AUTHORIZATION_SUPPLEMENTARY_1_47:
                return new AuthorizationSupplementary1(transmissionToken);
            case GO_ONLINE_AUTHORIZATION_SUPPLEMENTARY_2_46:
            case COMPLETE_TRANSACTION_AUTHORIZATION_SUPPLEMENTARY_2_47:
                return new AuthorizationSupplementary2(transmissionToken);
            case GO_ONLINE_AUTHORIZATION_SUPPLEMENTARY_3_46:
            case COMPLETE_TRANSACTION_AUTHORIZATION_SUPPLEMENTARY_3_47:
                return new AuthorizationSupplementary3(transmissionToken);
            case GO_ONLINE_AUTHORIZATION_SUPPLEMENTARY_4_46:
            case COMPLETE_TRANSACTION_AUTHORIZATION_SUPPLEMENTARY_4_47:
                return new AuthorizationSupplementary4(transmissionToken);
            case GO_ONLINE_AUTHORIZATION_SUPPLEMENTARY_5_46:
            case COMPLETE_TRANSACTION_AUTHORIZATION_SUPPLEMENTARY_5_47:
                return new AuthorizationSupplementary5(transmissionToken);
            case GO_ONLINE_AUTHORIZATION_SUPPLEMENTARY_6_46:
            case COMPLETE_TRANSACTION_AUTHORIZATION_SUPPLEMENTARY_6_47:
                return new AuthorizationSupplementary6(transmissionToken);
            case GO_ONLINE_AUTHORIZATION_SUPPLEMENTARY_7_46:
            case COMPLETE_TRANSACTION_AUTHORIZATION_SUPPLEMENTARY_7_47:
                return new AuthorizationSupplementary7(transmissionToken);
            case COMPLETE_TRANSACTION_47:
                return new CompleteTransaction_47(transmissionToken);
            case COMPLETE_TRANSACTION_CONFIRMATION_SUPPLEMENTARY_47:
                return new CompleteTransaction_47.Supplementary(transmissionToken);
            case PROCESS_SWIPED_CARD_52:
                return new ProcessSwipedCard_52(transmissionToken);
            case TERMINATE_TRANSACTION_48:
                return new TerminateTransaction_48(transmissionToken);
            case GET_SWIPED_TRANSACTION_DATA_53:
                return new GetSwipedTransactionDataMessage_53(transmissionToken);
            case SIGNATURE_VERIFIED_54:
                return new SignatureVerification_54(transmissionToken);
            case RESTART_14:
                return new Restart_14(transmissionToken);
            default:
                return null;
        }
    }

    /**
     * Returns null until connect has stored a device.
     */
    public String getApplicationVersion() {
        if (cardReader() != null && cardReader().getDevice() != null) {
            return cardReader().getDevice().getApplicationVersion();
        }

        return null;
    }

    /**
     * True once 120 seconds have passed since the signature request; for example, a request at
     * 1000 ms checked at 122000 ms gives true. The timestamp is then reset, so only the first
     * check after a request can report expiry.
     */
    private boolean isTimeoutExpired() {
        if (signatureRequestedAt == 0) {
            return false;
        }

        boolean isExpired = System.currentTimeMillis() >= signatureRequestedAt + 120 * 1000;
        signatureRequestedAt = 0;
        return isExpired;
    }

    private boolean isSpireCvm(String cvm) {
        if (!TextUtils.isEmpty(cvm)) {
            while (!cvm.isEmpty()) {
                // Reads cvm in six-character groups and returns true when any group starts with
                // one of the listed two-character codes; for example 1E0000420300 matches on its
                // first group. The length must be a multiple of six, and empty or null gives
                // false.
                String subString = cvm.substring(0, 6);

                if (subString.startsWith("03") || subString.startsWith("05") || subString.startsWith("1E") || subString.startsWith("43")
                        || subString.startsWith("45") || subString.startsWith("5E")) {
                    return true;
                }
                cvm = cvm.substring(6);
            }

            return false;
        }

        return false;
    }

    /**
     * Shared reader state: the same singleton across connect, pay and confirm.
     */
    private CardReadController cardReader() {
        return CardReadController.getInstance();
    }

    private SpirePaymentDataCollector paymentDataCollector() {
        return SpirePaymentDataCollector.getInstance();
    }

    /**
     * Reconnects when there is no session, no connection, or a session bound to an id other than
     * deviceId. Any connect error is reported as DeviceDisconnectedException.
     */
    private void ensureConnection() throws DeviceDisconnectedException {
        if (communication == null || !hasConnection() || communication.getDeviceId() == null || !communication.getDeviceId().equals(deviceId)) {
            try {
                connectDefault();
            } catch (CommunicationException e) {
                Timber.e(e);
                throw new DeviceDisconnectedException(extension);
            }
        }
    }

    /**
     * Checks the card's application identifier against a fixed prefix. Callers use it to skip the
     * sale restart and to append the hex response code.
     */
    private boolean isAmexAid() {
        return paymentDataCollector().getApplicationIdentifier().startsWith("A000000025");
    }

    /**
     * Removes a single enclosing folder from archive entry names; a folder is an entry ending in /
     * with empty content. More than one folder, or a file outside the folder, throws. For example
     * cfg/ and cfg/terminal.cfg become terminal.cfg; with no folder the map is returned unchanged.
     */
    static Map<String, byte[]> stripFolderPrefix(Map<String, byte[]> configFilesMap) throws IncorrectUpdateFilesException {
        String folderName = null;
        int foldersCount = 0;

        for (String fileName : configFilesMap.keySet()) {
            if (fileName.charAt(fileName.length() - 1) == '/' &&
                    configFilesMap.get(fileName).length == 0) {
                ++foldersCount;
                folderName = fileName;
            }
        }

        // A nested folder entry also counts, so cfg/ together with cfg/sub/ is rejected as two
        // folders.
        if (foldersCount > 1) {
            throw new IncorrectUpdateFilesException(new IllegalArgumentException(
                    String.format("Configuration archive contains %d folders", foldersCount)));
        } else if (foldersCount == 1 && !TextUtils.isEmpty(folderName)) {
            // The folder entry itself is dropped, and every other name must start with it.
            Map<String, byte[]> prefixFiles = new HashMap<>(configFilesMap.size() - 1);
            for (String fileName : configFilesMap.keySet()) {
                if (fileName.equals(folderName)) {
                    continue;
                }
                if (!fileName.startsWith(folderName)) {
                    throw new IncorrectUpdateFilesException(new IllegalArgumentException(
                            "Configuration archive contains folders and also files outside the folder"));
                }
                prefixFiles.put(fileName.substring(folderName.length()), configFilesMap.get(fileName));
            }
            return prefixFiles;
        }
        return configFilesMap;
    }

    /**
     * Requires exactly the six files for the model: SPm2 needs clapp.cfg and others need
     * contactless.cfg. Missing and extra files are reported together in one
     * IncorrectUpdateFilesException. Names are compared case-sensitively against the lowercase
     * list, so TERMINAL.CFG counts both as extra and as missing terminal.cfg.
     */
    static void validateConfigFiles(boolean isSPm2, Map<String, byte[]> configFilesMap) throws IncorrectUpdateFilesException {
        String[] requiredWithClapp = {
                "iccapp.cfg",
                "cakeys.cfg",
                "clapp.cfg",
                "currency.cfg",
                "securitymode.cfg",
                "terminal.cfg",
        };
        String[] requiredWithContactless = {
                "iccapp.cfg",
                "cakeys.cfg",
                "contactless.cfg",
                "currency.cfg",
                "securitymode.cfg",
                "terminal.cfg",
        };

        List<String> requiredFiles = Stream.of(isSPm2 ? requiredWithClapp : requiredWithContactless)
                .map(String::toLowerCase)
                .sorted()
                .collect(Collectors.toList());

        // In update the map has already passed through stripFolderPrefix, so these are names
        // without a folder.
        List<String> presentFiles = Stream.of(configFilesMap)
                .map(Map.Entry::getKey)
                .sorted()
                .collect(Collectors.toList());

        List<String> missingFiles = new ArrayList<>();
        List<String> extraFiles = new ArrayList<>();

        // Each required name that is found is removed, leaving only the files not on the list.
        for (String filename : requiredFiles) {
            if (presentFiles.contains(filename)) {
                presentFiles.remove(filename);
            } else {
                missingFiles.add(filename);
            }
        }

        if (presentFiles.size() != 0) {
            extraFiles = new ArrayList<>(presentFiles);
        }

        if (!missingFiles.isEmpty() || !extraFiles.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            if (!missingFiles.isEmpty()) {
                sb.append("Configuration archive doesn't contain: ");
                sb.append(Stream.of(missingFiles).collect(Collectors.joining(", ")));
                sb.append('\n');
            } if (!extraFiles.isEmpty()) {
                sb.append("Configuration archive contains not allowed files: ");
                sb.append(Stream.of(extraFiles).collect(Collectors.joining(", ")));
                sb.append('\n');
            }
            throw new IncorrectUpdateFilesException(new IllegalArgumentException(sb.toString()));
        }
    }

    /**
     * Connection listener used during operations. A connect event releases the latch only when
     * countOnConnect is true. Disconnects and failures always release it, and they record an error
     * only if none is stored yet.
     */
    private class InnerBluetoothConnectionListener implements Communication.OnConnectionListener {
        private Exception[] inOutException;
        private CountDownLatch latch;
        /**
         * When false, as in pay, confirm and the post-update handshake, a connect event leaves the
         * latch alone.
         */
        private boolean countOnConnect;

        InnerBluetoothConnectionListener(
                final Exception[] inOutException,
                final CountDownLatch latch,
                final boolean countOnConnect) {
            this.inOutException = inOutException;
            this.latch = latch;
            this.countOnConnect = countOnConnect;
        }

        @Override
        public void onDeviceConnected(String id) {
            Timber.d("onDeviceConnected, id: %s", id);
            if (latch != null && countOnConnect) {
                latch.countDown();
            }
        }

        @Override
        public void onDeviceDisconnected(Exception exception) {
            Timber.d("onDeviceDisconnected");
            // The first recorded error wins; a null or empty array records nothing.
            if ((inOutException != null) && (inOutException.length > 0) && (inOutException[0] == null)) {
                if (exception != null) {
                    inOutException[0] = new DeviceDisconnectedException(extension, exception,
                            exception instanceof EposException ? ((EposException) exception).getMessageArgs() : null);
                } else {
                    inOutException[0] = new DeviceDisconnectedException(extension);
                }
            }

            if (latch != null) {
                latch.countDown();
            }
        }

        @Override
        public void onDeviceConnectionFailed(Exception exception) {
            Timber.d("onDeviceConnectionFailed");
            if ((inOutException != null) && (inOutException.length > 0) && (inOutException[0] == null)) {
                if (exception != null) {
                    // A failure with a cause is recorded as DeviceDisconnectedException carrying
                    // the cause's message arguments; without a cause it is
                    // ConnectionFailedException.
                    inOutException[0] = new DeviceDisconnectedException(extension, exception,
                            exception instanceof EposException ? ((EposException) exception).getMessageArgs() : null);
                } else {
                    inOutException[0] = new ConnectionFailedException(extension);
                }
            }

            if (latch != null) {
                latch.countDown();
            }
        }
    }
}
