/*
 * Keeps one process-wide USB transport that finds a Spire device, opens it and runs a read thread
 * until close or finish stops it. Listeners and the state field are updated only through posts to
 * the main looper, so getState can lag behind a connect or disconnect that has just been called.
 * connect always tears down any earlier link first. A disconnect, whether called or caused by the
 * detach broadcast, ends in IDLE with an action code. Writes run synchronously on the caller's
 * thread.
 */
package de.evlabex.accept.extension.thyron.hardware.usb;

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
import android.os.Handler;
import android.os.Looper;

import de.evlabex.accept.extension.thyron.SpireUsbDevice;
import de.evlabex.accept.extension.thyron.hardware.DataReader;
import de.evlabex.accept.extension.thyron.hardware.DeviceHwState;
import de.evlabex.accept.extension.thyron.hardware.TransportLayer;
import de.evlabex.accept.extension.thyron.hardware.TransportStateListener;
import de.evlabex.accept.sdk.L;
import de.evlabex.accept.sdk.cnp.CNPDevice;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * USB link to a Thyron (Spire) terminal: vendor 0x0730, product 0xDCBA, the first CDC data interface with one bulk
 * IN and one bulk OUT endpoint. A read thread polls the IN endpoint (250 ms timeout) and hands the bytes to the
 * DataReader; state changes reach the listeners on the main thread.
 */
public class UsbServiced extends TransportLayer {

    private static final String TAG = UsbServiced.class.getSimpleName();
    public static final int SPIRE_VENDOR_ID = 0x0730;
    public static final int SPIRE_PRODUCT_ID = 0xDCBA;
    /**
     * The same timeout serves reads and writes, and the read thread rechecks its stop flag at
     * least every 250 ms.
     */
    private static final int TIMEOUT_MS = 250;

    private static UsbServiced instance;

    /**
     * Only the context of the first call is kept; later contexts are ignored until finish clears
     * the instance.
     */
    public static synchronized UsbServiced getInstance(Context context) {
        if (instance == null) {
            instance = new UsbServiced(context);
        }
        return instance;
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private UsbDeviceConnection connection;
    private UsbInterface dataInterface;
    private UsbEndpoint in;
    private UsbEndpoint out;
    private SpireUsbDevice currentDevice;
    /**
     * Written by connect and close on the caller's thread and read by the read loop; volatile
     * makes a stop visible to the loop.
     */
    private volatile Thread readThread;
    private volatile boolean reading;

    private UsbServiced(Context context) {
        this.mContext = context;
        // stateFor sets the code on the shared enum constant, so every IDLE reference sees the
        // latest code. Starting in IDLE means a disconnect before any connect posts nothing.
        this.state = DeviceHwState.stateFor(DeviceHwState.IDLE, 1);
    }

    private UsbManager usbManager() {
        return (UsbManager) mContext.getSystemService(Context.USB_SERVICE);
    }

    /**
     * Null without a UsbManager, otherwise a possibly empty list matched by vendor and product
     * only.
     */
    public List<UsbDevice> getAllUSBConnectedSpireDevices() {
        UsbManager manager = usbManager();
        if (manager == null) {
            return null;
        }
        List<UsbDevice> devices = new ArrayList<>();
        for (UsbDevice device : manager.getDeviceList().values()) {
            if (device.getVendorId() == SPIRE_VENDOR_ID && device.getProductId() == SPIRE_PRODUCT_ID) {
                devices.add(device);
            }
        }
        return devices;
    }

    @Override
    public void setDataReader(DataReader dataReader) {
        this.dataReader = dataReader;
    }

    @Override
    public void registerListener(TransportStateListener listener) {
        // Duplicate registrations are ignored. The copy-on-write list lets setState iterate while
        // listeners are added or removed.
        if (!stateListeners.contains(listener)) {
            stateListeners.add(listener);
        }
    }

    @Override
    public void unregisterListener(TransportStateListener listener) {
        stateListeners.remove(listener);
    }

    /**
     * The state is assigned inside the post. Posts run in order, so CONNECTING always reaches
     * listeners before the CONNECTED or IDLE that follows it.
     */
    private void setState(final DeviceHwState newState) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                state = newState;
                for (TransportStateListener listener : stateListeners) {
                    listener.onStateChanged(newState);
                }
            }
        });
    }

    /** Connects to the device named by the CNPDevice (a SpireUsbDevice's USB device or name). */
    @Override
    public void connect(CNPDevice cnpDevice, boolean isReconnection) {
        close();
        setState(DeviceHwState.CONNECTING);
        UsbManager manager = usbManager();
        UsbDevice device = null;
        // The device is resolved in order: the SpireUsbDevice's own UsbDevice, then a lookup by
        // name in the device list, then the first attached Spire device.
        if (cnpDevice instanceof SpireUsbDevice && ((SpireUsbDevice) cnpDevice).getDevice() != null) {
            device = ((SpireUsbDevice) cnpDevice).getDevice();
        } else if (manager != null && cnpDevice != null) {
            device = manager.getDeviceList().get(cnpDevice.getName());
            if (device == null) {
                List<UsbDevice> all = getAllUSBConnectedSpireDevices();
                device = all != null && !all.isEmpty() ? all.get(0) : null;
            }
        }
        // Without permission the connect fails rather than asking for it, and IDLE is posted with
        // code 2.
        if (manager == null || device == null || !manager.hasPermission(device) || !open(manager, device)) {
            L.e(TAG, "USB connection failed for " + cnpDevice);
            setState(DeviceHwState.stateFor(DeviceHwState.IDLE, 2));
            return;
        }
        // Named by the system device name, which detachReceiver compares against.
        currentDevice = new SpireUsbDevice(device, device.getDeviceName());
        reading = true;
        // readThread must be assigned before start(), since the loop exits as soon as readThread
        // is not its own thread.
        readThread = new Thread(new Runnable() {
            @Override
            public void run() {
                readLoop();
            }
        }, "thyron-usb-read");
        readThread.start();
        // Registered only after a successful open, which is why close tolerates an unregistered
        // receiver.
        mContext.registerReceiver(detachReceiver, new IntentFilter(UsbManager.ACTION_USB_DEVICE_DETACHED));
        setState(DeviceHwState.CONNECTED);
    }

    /**
     * The open terminal leaving the bus is a lost link, reported as the Bluetooth transport reports
     * one (IDLE, code 3); closing ends the read loop, which otherwise sees only failed reads.
     */
    private final BroadcastReceiver detachReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
            if (device != null && currentDevice != null && device.getDeviceName().equals(currentDevice.getName())) {
                disconnect(3);
            }
        }
    };

    /**
     * Only the first CDC data interface is tried; if it lacks a bulk IN/OUT pair, false is
     * returned without looking further. With several bulk endpoints of one direction, the last
     * wins.
     */
    private boolean open(UsbManager manager, UsbDevice device) {
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            UsbInterface intf = device.getInterface(i);
            if (intf.getInterfaceClass() != UsbConstants.USB_CLASS_CDC_DATA) {
                continue;
            }
            UsbEndpoint bulkIn = null;
            UsbEndpoint bulkOut = null;
            for (int e = 0; e < intf.getEndpointCount(); e++) {
                UsbEndpoint ep = intf.getEndpoint(e);
                if (ep.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
                    if (ep.getDirection() == UsbConstants.USB_DIR_IN) {
                        bulkIn = ep;
                    } else {
                        bulkOut = ep;
                    }
                }
            }
            if (bulkIn == null || bulkOut == null) {
                return false;
            }
            UsbDeviceConnection c = manager.openDevice(device);
            // Claiming with force detaches any kernel driver. A connection that cannot be claimed
            // is closed before returning false.
            if (c == null || !c.claimInterface(intf, true)) {
                if (c != null) {
                    c.close();
                }
                return false;
            }
            connection = c;
            dataInterface = intf;
            in = bulkIn;
            out = bulkOut;
            return true;
        }
        return false;
    }

    private void readLoop() {
        // The buffer is reused; only the n bytes read are copied out for the reader.
        byte[] buffer = new byte[1024];
        // The loop ends when reading is cleared or a newer connect replaces readThread. A timeout
        // or error (n of 0 or less) just polls again.
        while (reading && readThread == Thread.currentThread()) {
            UsbDeviceConnection c = connection;
            if (c == null) {
                break;
            }
            int n = c.bulkTransfer(in, buffer, buffer.length, TIMEOUT_MS);
            if (n > 0 && dataReader != null) {
                dataReader.onDataRead(Arrays.copyOf(buffer, n));
            }
        }
    }

    @Override
    public boolean writeBytes(byte[] data) {
        UsbDeviceConnection c = connection;
        if (c == null) {
            return false;
        }
        // A partial transfer within the timeout counts as a failed write.
        return c.bulkTransfer(out, data, data.length, TIMEOUT_MS) == data.length;
    }

    private void close() {
        reading = false;
        Thread t = readThread;
        readThread = null;
        if (t != null) {
            t.interrupt();
        }
        UsbDeviceConnection c = connection;
        connection = null;
        // The receiver is unregistered and the interface released only when a connection existed.
        if (c != null) {
            try {
                mContext.unregisterReceiver(detachReceiver);
            } catch (IllegalArgumentException ignored) {
                // not registered yet when closed while connecting
            }
            if (dataInterface != null) {
                c.releaseInterface(dataInterface);
            }
            c.close();
        }
    }

    @Override
    public void disconnect(int lastActionCode) {
        // The check is made before close clears the connection. If nothing was open and the state
        // is already IDLE, no second IDLE is posted, e.g. after a detach has already called
        // disconnect(3).
        boolean wasOpen = connection != null;
        close();
        if (wasOpen || state != DeviceHwState.IDLE) {
            setState(DeviceHwState.stateFor(DeviceHwState.IDLE, lastActionCode));
        }
    }

    @Override
    public CNPDevice getCurrentDevice() {
        return currentDevice;
    }

    @Override
    public DeviceHwState getState() {
        return state;
    }

    @Override
    public void finish() {
        close();
        stateListeners.clear();
        // Pending state posts are dropped, so cleared listeners get nothing more. Clearing the
        // instance lets the next getInstance build a fresh transport with a new context.
        handler.removeCallbacksAndMessages(null);
        synchronized (UsbServiced.class) {
            instance = null;
        }
    }
}
