/*
 * Connects to the Bluetooth printer whose MAC address is stored in settings and fires events
 * around the connection. run fires Start and then connects, either by reusing the held connection
 * when its MAC address matches or by opening a new one. While the connection is open it fires
 * Ready with it, and finally it fires End. Listeners passed to addListener before run are attached
 * to the handler for one run and then detached. Subclasses do their printing inside Ready
 * listeners, and the connection is closed once they return.
 */
package com.renbezo.easyentry.common.zebra.runnables;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.util.Log;

import com.renbezo.easyentry.common.queries.SettingsManager;
import com.renbezo.easyentry.common.zebra.ZebraBluetoothUtil;
import com.renbezo.easyentry.common.zebra.services.BaseEventHandler;
import com.zebra.sdk.comm.BluetoothConnection;
import com.zebra.sdk.comm.Connection;
import com.zebra.sdk.comm.ConnectionException;
import com.zebra.sdk.comm.ConnectionReestablisher;
import com.zebra.sdk.printer.PrinterReconnectionHandler;
import com.zebra.sdk.printer.ZebraPrinterLanguageUnknownException;
import com.zebra.sdk.printer.ZebraPrinterLinkOs;
import com.zebra.sdk.printer.discovery.DiscoveryException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeoutException;

public class BaseConnectionRunnable implements Runnable {
    private static final String TAG = BaseConnectionRunnable.class.getSimpleName();
    /**
     * Kept between runs; createConnection or a reestablished printer can replace it.
     */
    private BluetoothConnection connection;
    private Context context;
    private BaseEventHandler baseEventHandler = new BaseEventHandler();
    /**
     * Collected before run and attached to baseEventHandler only while run executes, so listeners
     * added during a run take effect on the next one.
     */
    private List<BaseEventHandler.BaseListener> allListeners;
    /**
     * Set at the start of each run and cleared at its end; subclass listeners read its name when
     * reporting errors.
     */
    protected BluetoothDevice currentDevice;

    public BaseConnectionRunnable(Context context, BluetoothConnection connection) {
        this.context = context;
        this.connection = connection;
        allListeners = new ArrayList<>();
    }

    /**
     * Lets subclass listeners fire events such as Error on this runnable's own handler.
     */
    void invoke(Class<? extends BaseEventHandler.BaseListener> clazz, Object... args) {
        baseEventHandler.invoke(clazz, args);
    }

    public void addListener(BaseEventHandler.BaseListener... listeners) {
        Collections.addAll(allListeners, listeners);
    }

    @Override
    public void run() {
        logd("start baseconnection run");
        addListenersToEvent();
        // The saved MAC address is resolved to a device; if the lookup returns null, the Error
        // event fires.
        currentDevice = ZebraBluetoothUtil.getDeviceByAddress(SettingsManager.getInstance(context).getZebraPrinterMacAddress());
        if (currentDevice == null) {
            logd("no current device for connection, invoking error");
            // This early return skips the End event and the listener removal at the end of run.
            baseEventHandler.invoke(BaseEventHandler.ErrorListener.class);
            return;
        }

        logd("current device for connection: " + currentDevice.getName());
        baseEventHandler.invoke(BaseEventHandler.StartListener.class, currentDevice.getName());
        try {
            connect();
        } catch (ConnectionException e) {
            // Only failures of a brand-new connection arrive here, because connect turns every
            // reconnect failure into a fresh createConnection.
            baseEventHandler.invoke(BaseEventHandler.ErrorListener.class, currentDevice.getName());
        }
        // End fires whether the connection succeeded or failed.
        baseEventHandler.invoke(BaseEventHandler.EndListener.class);
        currentDevice = null;
        removeListenersFromEvent();
        logd("baseconnection ready");
    }

    private void addListenersToEvent() {
        for (BaseEventHandler.BaseListener listener : allListeners) {
            baseEventHandler.add(listener);
        }
    }

    private void removeListenersFromEvent() {
        for (BaseEventHandler.BaseListener listener : allListeners) {
            baseEventHandler.remove(listener);
        }
    }

    private void connect() throws ConnectionException {
        String macAddress = currentDevice.getAddress();
        // With a null address nothing is opened, and run still fires End.
        if (macAddress != null) {
            try {
                // if we have a current connection, we try to use that first, otherwise we open a new connection
                reconnect();
            } catch (ConnectionException | DiscoveryException | ZebraPrinterLanguageUnknownException | TimeoutException | RuntimeException e1) {
                // Any reconnect failure, including the DiscoveryException signals it raises
                // itself, falls back to a new connection. An exception from that attempt
                // propagates to run.
                createConnection(macAddress);
            }
        }
    }

    /**
     * The DiscoveryExceptions thrown here only mark that the held connection cannot be reused.
     * Reuse skips the DPI query. If opening fails, a reestablisher with threshold 20000 takes
     * over.
     */
    private void reconnect() throws ConnectionException, DiscoveryException, ZebraPrinterLanguageUnknownException, TimeoutException, RuntimeException {
        if (connection == null) {
            throw new DiscoveryException("No Connection");
        }
        if (!connection.getMACAddress().equals(currentDevice.getAddress())) {
            throw new DiscoveryException("Connection is not the chosen one");
        }
        try {
            doBaseConnection(false);
        } catch (ConnectionException e) {
            ConnectionReestablisher r = connection.getConnectionReestablisher(20000);
            if (r == null) {
                throw new DiscoveryException("No ConnectionReestablisher");
            }

            // On this path Ready fires from the printer-online callback with the reestablished
            // connection, outside doBaseConnection's open and close.
            r.reestablishConnection(new PrinterReconnectionHandler() {
                @Override
                public void printerOnline(ZebraPrinterLinkOs linkOs, String macAddress) {
                    Connection connection = linkOs.getConnection();
                    if (!(connection instanceof BluetoothConnection)) {
                        // Thrown inside the callback rather than from reconnect itself, so whether
                        // it reaches the RuntimeException fallback in connect depends on the SDK.
                        throw new RuntimeException("Not a valid connection");
                    } else {
                        BaseConnectionRunnable.this.connection = (BluetoothConnection)connection;
                        baseEventHandler.invoke(BaseEventHandler.ReadyListener.class, BaseConnectionRunnable.this.connection);
                    }
                }
            });
        }
    }

    private void createConnection(String macAddress) throws ConnectionException {
        logd("create a new connection");

        connection = new BluetoothConnection(macAddress);
        doBaseConnection(true);
    }

    /**
     * Opens the connection, optionally records the printer's DPI, and fires Ready while the
     * connection is open. The finally block closes it even if a Ready listener throws. A failure
     * in open propagates before Ready fires.
     */
    private void doBaseConnection(boolean configSettings) throws ConnectionException {
        logd("open current connection");

        connection.open();
        try {
        if (configSettings) {
            try {
                // only configure settings for a new zebra printer once
                if (SettingsManager.getInstance(context).getZebraPrinterDpi(connection.getMACAddress()) == null) {
                    byte[] response = connection.sendAndWaitForResponse("! U1 getvar \"head.resolution.in_dpi\"\r\n".getBytes(), 2000, 2000, "");
                    String answer = new String(response);
                    // The value between the first two double quotes is taken: a response of "203"
                    // gives startIndex 1, endIndex 4 and the value 203. Without a quote,
                    // startIndex becomes 0 and endIndex is -1, so nothing is stored.
                    int startIndex = answer.indexOf("\"") + 1;
                    int endIndex = answer.indexOf("\"", startIndex);
                    if (endIndex != -1) {
                        String value = answer.substring(startIndex, endIndex);
                        SettingsManager.getInstance(context).setZebraPrinterDpi(connection.getMACAddress(), value);
                    }
                }
            } catch (ConnectionException e2) {
                // A failed DPI query is only logged; Ready still fires on the open connection.
                logd("couldn't configure settings for zebra printer");
                e2.printStackTrace();
            }
        }
        baseEventHandler.invoke(BaseEventHandler.ReadyListener.class, connection);
        } finally {
            connection.close();
        }

        logd("close current connection");
    }

    /**
     * Any exception from the setting call is printed and swallowed.
     */
    private void setSetting(ZebraPrinterLinkOs linkOs, String setting, String value) {
        try {
            linkOs.setSetting(setting, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void logd(String message) {
        Log.d(TAG, message);
    }
}
