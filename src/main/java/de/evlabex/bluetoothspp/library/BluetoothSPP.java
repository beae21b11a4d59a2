package de.evlabex.bluetoothspp.library;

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
 * A Bluetooth serial port (SPP, RFCOMM) client: connects to a device by address, sends bytes and hands received
 * bytes and connection events to its listeners on the main thread. Service states: 0 none, 1 listening (service
 * started), 2 connecting, 3 connected.
 */
public class BluetoothSPP {

    public static final int STATE_NONE = 0;
    public static final int STATE_LISTEN = 1;
    public static final int STATE_CONNECTING = 2;
    public static final int STATE_CONNECTED = 3;

    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    public interface OnDataReceivedListener {
        void onDataReceived(byte[] data, int length);
    }

    public interface BluetoothConnectionListener {
        void onDeviceConnected(String name, String address);

        void onDeviceDisconnected();

        void onDeviceConnectionFailed();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final BluetoothAdapter adapter;
    private OnDataReceivedListener dataListener;
    private BluetoothConnectionListener connectionListener;
    private boolean serviceAvailable = false;
    private volatile int state = STATE_NONE;
    private volatile BluetoothSocket socket;
    private volatile OutputStream out;
    private volatile String connectedAddress;

    public BluetoothSPP(Context context) {
        this.adapter = BluetoothAdapter.getDefaultAdapter();
    }

    public void setOnDataReceivedListener(OnDataReceivedListener listener) {
        this.dataListener = listener;
    }

    public void setBluetoothConnectionListener(BluetoothConnectionListener listener) {
        this.connectionListener = listener;
    }

    /** Prepares the service; connect() works once it is started. */
    public void setupService() {
        serviceAvailable = true;
        state = STATE_NONE;
    }

    /**
     * @param isAndroid whether the other side is an Android device (kept for the library's interface; the
     *                  serial port UUID is used either way)
     */
    public void startService(boolean isAndroid) {
        if (serviceAvailable && state == STATE_NONE) {
            state = STATE_LISTEN;
        }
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

    /** Connects in the background; the listener hears onDeviceConnected or onDeviceConnectionFailed. */
    public void connect(final String address) {
        if (!serviceAvailable) {
            return;
        }
        closeSocket();
        state = STATE_CONNECTING;
        new Thread(new Runnable() {
            @Override
            public void run() {
                runConnection(address);
            }
        }, "bluetooth-spp").start();
    }

    private void runConnection(String address) {
        BluetoothSocket s;
        String name;
        try {
            if (adapter == null) {
                throw new IOException("No Bluetooth adapter");
            }
            adapter.cancelDiscovery();
            BluetoothDevice device = adapter.getRemoteDevice(address);
            name = device.getName();
            s = device.createRfcommSocketToServiceRecord(SPP_UUID);
            s.connect();
        } catch (IOException | IllegalArgumentException | SecurityException e) {
            state = serviceAvailable ? STATE_LISTEN : STATE_NONE;
            post(new Runnable() {
                @Override
                public void run() {
                    if (connectionListener != null) {
                        connectionListener.onDeviceConnectionFailed();
                    }
                }
            });
            return;
        }
        InputStream in;
        try {
            in = s.getInputStream();
            out = s.getOutputStream();
        } catch (IOException e) {
            close(s);
            state = STATE_LISTEN;
            return;
        }
        socket = s;
        connectedAddress = address;
        state = STATE_CONNECTED;
        final String deviceName = name;
        post(new Runnable() {
            @Override
            public void run() {
                if (connectionListener != null) {
                    connectionListener.onDeviceConnected(deviceName, address);
                }
            }
        });
        byte[] buffer = new byte[1024];
        try {
            int n;
            while ((n = in.read(buffer)) >= 0) {
                final byte[] data = Arrays.copyOf(buffer, n);
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (dataListener != null) {
                            dataListener.onDataReceived(data, data.length);
                        }
                    }
                });
            }
        } catch (IOException ignored) {
            // the link is gone
        }
        if (socket == s) {
            socket = null;
            out = null;
            connectedAddress = null;
            state = serviceAvailable ? STATE_LISTEN : STATE_NONE;
            post(new Runnable() {
                @Override
                public void run() {
                    if (connectionListener != null) {
                        connectionListener.onDeviceDisconnected();
                    }
                }
            });
        }
        close(s);
    }

    public void send(byte[] data) {
        OutputStream o = out;
        if (o == null || state != STATE_CONNECTED) {
            return;
        }
        try {
            o.write(data);
            o.flush();
        } catch (IOException e) {
            closeSocket();
        }
    }

    public void stopService() {
        serviceAvailable = false;
        closeSocket();
        state = STATE_NONE;
    }

    private void closeSocket() {
        BluetoothSocket s = socket;
        socket = null;
        out = null;
        connectedAddress = null;
        if (s != null) {
            close(s);
        }
    }

    private static void close(BluetoothSocket s) {
        try {
            s.close();
        } catch (IOException ignored) {
            // already closed
        }
    }

    private void post(Runnable r) {
        handler.post(r);
    }
}
