/*
 * Keeps one RFCOMM link at a time. connect opens the socket on its own thread, which then stays in
 * the read loop and forwards each chunk of received bytes to the main thread. The state field and
 * the current socket are shared between the caller and that thread. A connect thread compares its
 * socket with the current one to find out whether a newer connect or a stop has replaced it; if
 * so, it closes its socket without calling any listener. When a link ends, the state falls back to
 * LISTEN after setupService and to NONE after stopService.
 */
package de.evlabex.bluetoothspp.library;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.UUID;

/**
 * Classic Bluetooth serial port (SPP, RFCOMM) connection to one device: connect by address, send
 * bytes, and receive what the device sends. Callbacks arrive on the main thread.
 */
@SuppressLint("MissingPermission")
public class BluetoothSPP {
    public static final int STATE_NONE = 0;
    public static final int STATE_LISTEN = 1;
    public static final int STATE_CONNECTING = 2;
    public static final int STATE_CONNECTED = 3;

    /**
     * Both the secure and the insecure socket are created for this service UUID.
     */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    public interface OnDataReceivedListener {
        /**
         * Gets a fresh copy of each received chunk, so the array stays valid after later reads.
         */
        void onDataReceived(byte[] data, int length);
    }

    public interface BluetoothConnectionListener {
        void onDeviceConnected(String name, String address);

        void onDeviceDisconnected();

        void onDeviceConnectionFailed();
    }

    private final BluetoothAdapter adapter;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnDataReceivedListener dataListener;
    private BluetoothConnectionListener connectionListener;
    /**
     * Decides whether a dropped or failed link returns to STATE_LISTEN or to STATE_NONE.
     */
    private boolean serviceAvailable;
    private boolean secure = true;
    /**
     * Volatile because the connect thread and the caller's thread both read and write it.
     */
    private volatile int state = STATE_NONE;
    /**
     * The connect thread checks this field against its own socket to learn that it has been
     * replaced.
     */
    private volatile BluetoothSocket socket;
    private volatile OutputStream output;
    private String connectedAddress;

    public BluetoothSPP(Context context) {
        this.adapter = BluetoothAdapter.getDefaultAdapter();
    }

    public void setOnDataReceivedListener(OnDataReceivedListener listener) {
        this.dataListener = listener;
    }

    public void setBluetoothConnectionListener(BluetoothConnectionListener listener) {
        this.connectionListener = listener;
    }

    public boolean isServiceAvailable() {
        return serviceAvailable;
    }

    public int getServiceState() {
        return state;
    }

    public String getConnectedDeviceAddress() {
        return connectedAddress;
    }

    public void setupService() {
        serviceAvailable = true;
        state = STATE_NONE;
    }

    /**
     * Makes the service ready for a connection. A device that is another Android phone gets the
     * secure RFCOMM channel, other devices (terminals, printers) the insecure one.
     */
    public void startService(boolean isAndroid) {
        // connect reads this flag only when it creates the socket, so a change takes effect on the
        // next connect.
        secure = isAndroid;
        state = STATE_LISTEN;
    }

    /** Connects to the device with this address on a background thread. */
    public synchronized void connect(String address) {
        // Clearing the old socket makes any earlier connect thread see a different socket and stop
        // without reporting.
        closeSocket();
        state = STATE_CONNECTING;
        new Thread(() -> {
            BluetoothSocket s = null;
            try {
                BluetoothDevice device = adapter.getRemoteDevice(address);
                // Device discovery is cancelled first because a running discovery slows an RFCOMM
                // connect.
                adapter.cancelDiscovery();
                s = secure ? device.createRfcommSocketToServiceRecord(SPP_UUID)
                        : device.createInsecureRfcommSocketToServiceRecord(SPP_UUID);
                // The socket is published before the blocking connect so that closeSocket can
                // close it and abort the connect. If the state has already left CONNECTING, the
                // attempt stops here.
                synchronized (BluetoothSPP.this) {
                    if (state != STATE_CONNECTING) {
                        s.close();
                        return;
                    }
                    socket = s;
                }
                s.connect();
                // The connect may have been superseded while it blocked. The streams, the address
                // and CONNECTED are only published if this socket is still the current one.
                synchronized (BluetoothSPP.this) {
                    if (socket != s) {
                        s.close();
                        return;
                    }
                    output = s.getOutputStream();
                    connectedAddress = address;
                    state = STATE_CONNECTED;
                }
                String name = device.getName();
                mainHandler.post(() -> {
                    if (connectionListener != null) connectionListener.onDeviceConnected(name, address);
                });
                // The connect thread stays in this loop until the link ends.
                read(s.getInputStream());
            } catch (IOException | IllegalArgumentException e) {
                synchronized (BluetoothSPP.this) {
                    // A replaced attempt closes quietly. If s is null, the failure came before the
                    // socket existed and is reported.
                    if (s != null && socket != s) {
                        try {
                            s.close();
                        } catch (IOException ignored) {
                            // already closed
                        }
                        return;
                    }
                }
                closeSocket();
                state = serviceAvailable ? STATE_LISTEN : STATE_NONE;
                mainHandler.post(() -> {
                    if (connectionListener != null) connectionListener.onDeviceConnectionFailed();
                });
            }
        }, "BluetoothSPP-connect").start();
    }

    private void read(InputStream input) {
        // The buffer is reused, so each chunk is copied before it is posted.
        byte[] buffer = new byte[1024];
        try {
            while (true) {
                int count = input.read(buffer);
                if (count < 0) {
                    break;
                }
                byte[] data = Arrays.copyOf(buffer, count);
                mainHandler.post(() -> {
                    if (dataListener != null) dataListener.onDataReceived(data, count);
                });
            }
        } catch (IOException ignored) {
            // the connection is gone
        }
        // Only a link that still counts as connected reports a disconnect. stopService sets NONE
        // first, so a requested stop stays silent.
        if (state == STATE_CONNECTED) {
            closeSocket();
            state = serviceAvailable ? STATE_LISTEN : STATE_NONE;
            mainHandler.post(() -> {
                if (connectionListener != null) connectionListener.onDeviceDisconnected();
            });
        }
    }

    /** Writes the bytes to the connected device; nothing happens when no device is connected. */
    public void send(byte[] data) {
        // The volatile field is read once so that a concurrent closeSocket cannot null it between
        // the check and the write.
        OutputStream out = output;
        if (state != STATE_CONNECTED || out == null) {
            return;
        }
        try {
            out.write(data);
            out.flush();
        } catch (IOException e) {
            // closeSocket leaves the state at CONNECTED. The read loop then fails, sees CONNECTED
            // and reports onDeviceDisconnected.
            closeSocket();
        }
    }

    public synchronized void stopService() {
        serviceAvailable = false;
        state = STATE_NONE;
        closeSocket();
    }

    /**
     * Clears the fields before closing, but never changes the state; each caller sets the state
     * itself.
     */
    private synchronized void closeSocket() {
        BluetoothSocket s = socket;
        socket = null;
        output = null;
        connectedAddress = null;
        if (s != null) {
            try {
                s.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
    }
}
