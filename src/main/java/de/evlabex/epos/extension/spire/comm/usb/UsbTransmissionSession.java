/*
 * Talks to one USB terminal over its CDC Data interface with bulk transfers. connect picks the
 * attached device whose name and vendor and product ids match, blocks for user permission, opens
 * the device, claims the interface and stores its single in and out endpoint. Only then does
 * isConnected hold, which lets a read loop on a new thread feed received bytes to the base class
 * until terminate clears the fields. A detach broadcast for this device and a failed write both
 * report a disconnect and call terminate. Connect failures are reported through
 * onDeviceConnectionFailed rather than thrown.
 */
package de.evlabex.epos.extension.spire.comm.usb;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import com.annimon.stream.Stream;

import de.evlabex.epos.exceptions.extension.communication.DeviceDisconnectedException;
import de.evlabex.epos.exceptions.extension.communication.NoUsbException;
import de.evlabex.epos.exceptions.extension.communication.PairingToTerminalException;
import de.evlabex.epos.exceptions.extension.communication.UnknownCommunicationException;
import de.evlabex.epos.exceptions.extension.communication.UsbConnectionException;
import de.evlabex.epos.exceptions.extension.communication.UsbPermissionDeniedException;
import de.evlabex.epos.extension.spire.comm.Communication;
import de.evlabex.epos.extension.terminal.EposTerminalExtension;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class UsbTransmissionSession extends Communication {
    public static final int MY_VID = 0x730; // 1840
    public static final int MY_PID = 0xDCBA; // 56506

    private Context context;
    private EposTerminalExtension terminalExtension;
    private int retryCount2 = 0;
    /**
     * Key of the session's device in UsbManager.getDeviceList; the detach receiver matches against
     * it and getDeviceId returns it. terminate clears it.
     */
    private String deviceName;
    UsbManager usbManager;
    /**
     * connection and both endpoints are set together at the end of a successful connect and
     * cleared together in terminate. isConnected reads all of them, so the read loop stops once
     * they are null.
     */
    private UsbDeviceConnection connection;

    private UsbEndpoint inEndpoint = null;
    private UsbEndpoint outEndpoint = null;

    // region lifecycle
    public UsbTransmissionSession(Context ctx, EposTerminalExtension extension) {
        this.context = ctx;
        this.terminalExtension = extension;
        this.usbManager = (UsbManager) ctx.getSystemService(Context.USB_SERVICE);
    }

    /**
     * Only re-fetches the UsbManager system service; the connection and endpoints are untouched.
     */
    void reset() {
        this.usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
    }

    public void terminate() {
        deviceName = null;
        // connect registers the detach receiver only after storing a connection, so it is
        // unregistered only when one exists. The catch covers the detach path, which has already
        // unregistered the receiver.
        if (connection != null) {
            connection.close();
            try {
                context.unregisterReceiver(detachReceiver);
            } catch (IllegalArgumentException ignored) {
                // already unregistered
            }
        }
        // Nulling these ends the read loop at its next isConnected check, after the pending read
        // returns or times out.
        connection = null;
        inEndpoint = null;
        outEndpoint = null;
    }
    // endregion lifecycle

    // region outgoing data
    @Override
    public void send(byte[] data) {
        super.send(data);
        int dataLength = data.length;
        // Writes the whole array in one bulk transfer with a 250 ms timeout. bulkTransfer returns
        // the byte count, or a negative value on failure. connection and outEndpoint must already
        // be set, so send requires a completed connect.
        int result = connection.bulkTransfer(outEndpoint, data, dataLength, 250);
        if (result < 0) {
            // a failed write ends the link, as on Bluetooth, so waiting callers are released
            Timber.e("USB write returned %d", result);
            publishToConnectionListener().onDeviceDisconnected(new DeviceDisconnectedException(terminalExtension));
            terminate();
        }
    }

    @Override
    public void sendAndRead(byte[] bytes, OnMessageReceivedListener listener) {
        // The listener is set before the write, so a reply picked up by the read loop right after
        // the transfer reaches it.
        setOnMessageReceivedListener(listener);
        send(bytes);
    }
    // endregion outgoing data

    // region internal incoming data
    private final BroadcastReceiver detachReceiver = new BroadcastReceiver() {
        // While registered, this receives every USB detach broadcast, not only the one for this
        // session's device.
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Timber.i("deviceConnectionReceiver: %s", action);

            if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                // Detaches of other USB devices are ignored; only a name equal to deviceName ends
                // the session.
                if (device != null && device.getDeviceName().equals(deviceName)) {
                    // Unregistering here means the later unregister inside terminate lands in its
                    // IllegalArgumentException catch.
                    context.unregisterReceiver(detachReceiver);

                    // notify the listener, then end the session
                    publishToConnectionListener().onDeviceDisconnected(new DeviceDisconnectedException(terminalExtension));
                    terminate();
                }
            }
        }
    };
    // endregion internal incoming data

    // region communication commands
    @Override
    public boolean isConnected() {
        // True only from the end of a successful connect until the next terminate. It checks the
        // stored fields and never queries the device.
        return usbManager != null && connection != null && inEndpoint != null && outEndpoint != null;
    }

    @Override
    public void connect(String name) {
        if ((usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE)) == null) {
            usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        }
        // Without the USB system service no device can be found, so the attempt ends with
        // NoUsbException.
        if (usbManager == null) {
            publishToConnectionListener().onDeviceConnectionFailed(new NoUsbException(terminalExtension));
            return;
        }

        final UsbDevice device;

        try {
            // Takes the device-list entry whose key equals name and whose product and vendor ids
            // equal MY_PID and MY_VID. If none matches, newPairingException supplies the
            // exception, which the catch below reports.
            device = Stream.of(usbManager.getDeviceList())
                    .filter(stringUsbDeviceEntry -> stringUsbDeviceEntry.getKey().equals(name))
                    .filter(stringUsbDeviceEntry ->
                            stringUsbDeviceEntry.getValue().getProductId() == MY_PID &&
                                    stringUsbDeviceEntry.getValue().getVendorId() == MY_VID
                    )
                    .map(Map.Entry::getValue)
                    .findFirst().orElseThrow(this::newPairingException);
        } catch (PairingToTerminalException exception) {
            publishToConnectionListener().onDeviceConnectionFailed(exception);
            return;
        }

        // Stored before permission is granted, so getDeviceId already returns the name while the
        // permission dialog is pending.
        this.deviceName = name;

        // Blocks the calling thread for at most one minute. blockingGet returns null when the
        // emitter completes, which means permission was granted. On refusal it returns
        // UsbPermissionDeniedException. On timeout it returns a timeout error, and disposing the
        // request unregisters the permission receiver.
        Exception permissionError = (Exception) Completable.create(emitter -> requestUsbPermission(device, emitter))
                .timeout(1, TimeUnit.MINUTES)
                .blockingGet();
        if (permissionError != null) {
            publishToConnectionListener().onDeviceConnectionFailed(permissionError);
            return;
        }

        // openDevice returns null when the device cannot be opened; nothing has been claimed yet,
        // so there is nothing to close.
        final UsbDeviceConnection connection = usbManager.openDevice(device);
        if (connection == null) {
            publishToConnectionListener().onDeviceConnectionFailed(new UsbConnectionException(terminalExtension));
            return;
        }

        UsbInterface intf = null;
        // Uses the first interface of class 0x0A; any later interfaces are not examined.
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            final UsbInterface anIntf = device.getInterface(i);

            if (anIntf.getInterfaceClass() == 0x0A) {
                //0A - CDC Data
                intf = anIntf;
                break;
            }
        }

        if (intf == null) {
            publishToConnectionListener().onDeviceConnectionFailed(new UnknownCommunicationException(terminalExtension,
                    new IllegalStateException("There is no CDC Data interface")));
            connection.close();
            return;
        }

        // With force set to true, Android detaches a kernel driver from the interface if one holds
        // it.
        connection.claimInterface(intf, true);
        UsbEndpoint in = null;
        UsbEndpoint out = null;
        // Exactly one IN and one OUT endpoint are required. A second endpoint in either direction
        // fails the connect at once and closes the connection.
        for (int i = 0; i < intf.getEndpointCount(); i++) {
            final UsbEndpoint endpoint = intf.getEndpoint(i);

            if (endpoint.getDirection() == UsbConstants.USB_DIR_IN) {
                if (in != null) {
                    publishToConnectionListener().onDeviceConnectionFailed(new UnknownCommunicationException(terminalExtension,
                            new IllegalStateException("Multiple 'in' endpoints")));
                    connection.close();
                    return;
                }
                in = endpoint;
            } else if (endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
                if (out != null) {
                    publishToConnectionListener().onDeviceConnectionFailed(new UnknownCommunicationException(terminalExtension,
                            new IllegalStateException("Multiple 'out' endpoints")));
                    connection.close();
                    return;
                }
                out = endpoint;
            }
        }

        if (in == null || out == null) {
            publishToConnectionListener().onDeviceConnectionFailed(new UnknownCommunicationException(terminalExtension,
                    new IllegalStateException("Missing 'in' or 'out' endpoint")));
            connection.close();
            return;
        }

        Timber.d("in / out endpoints was successfully created");

        // These fields are set before the read loop starts, because readLoop runs only while
        // isConnected sees all of them set.
        this.connection = connection;
        inEndpoint = in;
        outEndpoint = out;
        // The read loop runs on its own new thread. On completion it only logs through
        // getConnectionListener, and errors go to Timber.
        Completable.create(emitter -> readLoop(connection, emitter))
                .subscribeOn(Schedulers.newThread())
                .subscribe(UsbTransmissionSession::getConnectionListener, Timber::e);
        context.registerReceiver(detachReceiver, new IntentFilter(UsbManager.ACTION_USB_DEVICE_DETACHED));
        // Listeners hear of the connection only after the read loop and the detach receiver are in
        // place.
        publishToConnectionListener().onDeviceConnected(deviceName);
    }

    @Override
    public String getDeviceId() {
        return this.deviceName;
    }
    // endregion communication commands

    // region helper functions
    private PairingToTerminalException newPairingException() {
        return new PairingToTerminalException(terminalExtension);
    }

    private void requestUsbPermission(UsbDevice usbDevice, CompletableEmitter emitter) throws Exception {
        // UsbManager fires this PendingIntent with the user's answer; its action is the same fixed
        // string the receiver below filters on.
        PendingIntent permissionIntent = PendingIntent.getBroadcast(this.context, 0, new Intent("com.android.example.USB_PERMISSION"), 0);
        BroadcastReceiver receiver =
                new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        String action = intent.getAction();
                        if ("com.android.example.USB_PERMISSION".equals(action)) {
                            UsbDevice device = intent.getParcelableExtra("device");
                            // A broadcast without a device extra is ignored and leaves the
                            // receiver registered, so the request keeps waiting for another answer
                            // or the timeout.
                            if (device != null) {
                                // The receiver removes itself once it has an answer, so the
                                // cancellable below may find it already gone.
                                context.unregisterReceiver(this);
                                if (intent.getBooleanExtra("permission", false)) {
                                    Timber.d("(RECEIVER) Permission granted device: %s", device);
                                    emitter.onComplete();
                                } else {
                                    Timber.d("(RECEIVER) permission denied for device: %s", device);
                                    UsbPermissionDeniedException exception = new UsbPermissionDeniedException(terminalExtension);
                                    emitter.onError(exception);
                                }
                            }
                        }
                    }
                };
        context.registerReceiver(receiver, new IntentFilter("com.android.example.USB_PERMISSION"));
        // Unregisters the receiver if the request is disposed, e.g. on timeout.
        emitter.setCancellable(() -> {
            try {
                context.unregisterReceiver(receiver);
            } catch (IllegalArgumentException ignored) {
                // already unregistered by the receiver itself
            }
        });

        // The request is issued last, after the receiver and the cancellable are in place, so no
        // answer can arrive before something is listening.
        usbManager.requestPermission(usbDevice, permissionIntent);
    }

    /**
     * Polls the IN endpoint with 3000 ms bulk reads into one reused 1024-byte buffer. Results of
     * zero or below are skipped. For a positive count, only that many bytes are passed on, and the
     * buffer is overwritten by the next read. The timeout bounds how long the loop takes to notice
     * that terminate has cleared the fields.
     */
    private void readLoop(UsbDeviceConnection connection, CompletableEmitter emitter) throws Exception {
        int bytesRead;
        byte[] buffer = new byte[1024];
        Timber.d("create read");
        try {
            while (isConnected()) {
                bytesRead = connection.bulkTransfer(inEndpoint, buffer, buffer.length, 3000);
                if (bytesRead > 0) {
                    receiveMessageListenerFromBytes(buffer, bytesRead);
                }
            }
        } catch (Exception e) {
            emitter.onError(e);
        }
        emitter.onComplete();
    }

    /**
     * Serves only as the completion callback of the read loop and just logs.
     */
    private static void getConnectionListener() throws Exception {
        Timber.d("read rx stream completed");
    }
    // endregion helper functions
}
