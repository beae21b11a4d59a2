// Stand-in part shared by the card terminal stand-ins (stubs/spire-terminal, stubs/thyron-terminal): Bluetooth pairing and STX/ETX/LRC framing.
package stubs.terminal;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A card terminal paired with Robolectric's Bluetooth adapter that speaks STX body ETX LRC frames (the LRC is the XOR
 * of the bytes after STX up to ETX). Fed the SDK's bytes, it ACKs every frame (NAK on a bad LRC) and hands its body to
 * {@link #onMessage}, and resends its own last frame when the SDK NAKs it.
 */
public abstract class FramedTerminal {
    protected static final byte STX = 0x02, ETX = 0x03, ACK = 0x06, NAK = 0x15, FS = 0x1C;

    /** Every frame in both directions, "->" to the SDK and "<-" from it. */
    public final List<String> log = new CopyOnWriteArrayList<>();
    protected volatile OutputStream toSdk;
    protected volatile boolean stopped;
    protected byte[] lastFrame;
    private ByteArrayOutputStream frame;

    /** Pairs a device of this address and name with the (enabled) Bluetooth adapter, granting the app Bluetooth use. */
    protected static BluetoothDevice pair(Context context, String address, String name) {
        Application app = (Application) context.getApplicationContext();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));
        return device;
    }

    /** Takes one byte from the SDK. */
    protected void onByte(int b) {
        if (frame == null) {
            if (b == STX) {
                frame = new ByteArrayOutputStream();
            } else if (b == NAK && lastFrame != null) {
                write(lastFrame);
            }
            return;
        }
        frame.write(b);
        byte[] f = frame.toByteArray();
        if (f.length >= 2 && f[f.length - 2] == ETX) {
            frame = null;
            byte lrc = 0;
            for (int i = 0; i < f.length - 1; i++) lrc ^= f[i];
            if (lrc != f[f.length - 1]) {
                write(new byte[]{NAK});
                return;
            }
            write(new byte[]{ACK});
            String body = new String(f, 0, f.length - 2, StandardCharsets.US_ASCII);
            log.add("<- " + body.replace((char) FS, '|'));
            try {
                onMessage(body);
            } catch (RuntimeException e) {
                log.add("!! " + e);
            }
        }
    }

    /** Answers a frame's body (message id, sequence, fields). */
    protected abstract void onMessage(String body);

    protected static boolean sleep(long ms) {
        try {
            Thread.sleep(ms);
            return true;
        } catch (InterruptedException e) {
            return false;
        }
    }

    protected synchronized void write(byte[] bytes) {
        try {
            toSdk.write(bytes);
            toSdk.flush();
        } catch (IOException e) {
            log.add("!! write failed: " + e);
        }
    }
}
