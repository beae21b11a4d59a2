package de.evlabex.accept.extension.thyron;

import android.content.Context;
import android.content.SharedPreferences;

import de.evlabex.accept.sdk.cnp.CNPDevice;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * What the SDK remembers about Thyron terminals: the last connected device per transport, the configuration
 * version each terminal (by serial number) was last given, and the configuration version the backend offers.
 * Configuration files to upload are the files "thyron_<name>" in the app's files directory (the firmware file
 * "thyron_boot" excepted).
 */
public class ThyronPreferences {

    private static final String NAME = "thyron_preferences";
    private static final String FILE_PREFIX = "thyron_";
    private static final String FIRMWARE_FILE = "boot";

    private static ThyronPreferences instance;

    private final Context context;
    private final SharedPreferences prefs;

    private ThyronPreferences(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.prefs = this.context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static synchronized ThyronPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new ThyronPreferences(context);
        }
        return instance;
    }

    private static String transport(boolean isBt) {
        return isBt ? "bt" : "usb";
    }

    /**
     * @param isBt true for the Bluetooth device, false for the USB one
     */
    public CNPDevice getLastConnectedDevice(boolean isBt) {
        String address = prefs.getString("last_device_" + transport(isBt), null);
        if (address == null) {
            return null;
        }
        return isBt ? new SpireBluetoothDevice(null, address) : new SpireUsbDevice(null, address);
    }

    public void setLastConnectedDevice(CNPDevice device, boolean isBt) {
        prefs.edit().putString("last_device_" + transport(isBt), isBt ? device.getAddress() : device.getName()).apply();
    }

    /** The configuration version the backend currently offers, or null. */
    public String getThyronConfVerionFromBC() {
        return prefs.getString("conf_version_bc", null);
    }

    public void setThyronConfVersionFromBC(String version) {
        prefs.edit().putString("conf_version_bc", version).apply();
    }

    public void addThyronDevice(ThyronTerminal terminal, String confVersion) {
        rememberThyronConfigUpdated(terminal, confVersion);
    }

    public void rememberThyronConfigUpdated(ThyronTerminal terminal, String confVersion) {
        if (terminal == null) {
            return;
        }
        prefs.edit().putString("conf_version_" + terminal.getSerialNo(), confVersion).apply();
    }

    /** True when the backend offers a configuration version the terminal has not been given. */
    public boolean needsDeviceConfigUpdate(ThyronTerminal terminal) {
        String offered = getThyronConfVerionFromBC();
        if (offered == null) {
            return false;
        }
        return !offered.equals(prefs.getString("conf_version_" + terminal.getSerialNo(), null));
    }

    public List<String> getConfigFiles() {
        List<String> names = new ArrayList<>();
        File[] files = context.getFilesDir().listFiles();
        if (files != null) {
            for (File file : files) {
                String name = file.getName();
                if (file.isFile() && name.startsWith(FILE_PREFIX) && !name.equals(FILE_PREFIX + FIRMWARE_FILE)) {
                    names.add(name.substring(FILE_PREFIX.length()));
                }
            }
        }
        Collections.sort(names);
        return names;
    }
}
