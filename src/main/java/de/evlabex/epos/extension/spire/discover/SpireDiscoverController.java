/*
 * Finds Spire-family terminals reachable from this Android device over Bluetooth and USB and wraps
 * each one as a SpireTerminalUninitializedDevice. discoverDevices runs the Bluetooth search first
 * and the USB search second, and merges both lists. The Bluetooth path checks permissions, gets or
 * switches on the default adapter, and keeps only bonded devices whose names contain a supported
 * name. The USB path keeps attached devices that match one fixed vendor and product id. A failure
 * from either path is raised only when neither path finds a device.
 */
package de.evlabex.epos.extension.spire.discover;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;

import de.evlabex.epos.exceptions.extension.CommunicationException;
import de.evlabex.epos.exceptions.extension.communication.NoBluetoothAdminPermissionException;
import de.evlabex.epos.exceptions.extension.communication.NoBluetoothException;
import de.evlabex.epos.exceptions.extension.communication.NoBluetoothPermissionException;
import de.evlabex.epos.exceptions.extension.communication.NoUsbException;
import de.evlabex.epos.extension.CommunicationType;
import de.evlabex.epos.extension.spire.SpireTerminalUninitializedDevice;
import de.evlabex.epos.extension.terminal.EposTerminalExtension;
import de.evlabex.epos.util.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import timber.log.Timber;

public class SpireDiscoverController {

    /**
     * Each entry is matched case-insensitively as a substring of a bonded device's name, so
     * "MySpire-01" matches "Spire"; a device is added once even if several entries match.
     */
    private static final String[] supportedDeviceNames = {
            "PosMate",
            "SPm2",
            "SPm20",
            "Thyron",
            "Spire"
    };

    /**
     * Throws so that even reflective instantiation fails; every member is static.
     */
    private SpireDiscoverController() {
        throw new IllegalStateException("Utility class");
    }

    /**
     * Never returns null. Each transport's CommunicationException is caught so the other transport
     * is still tried, and the Bluetooth one wins if both fail. Example: with the Bluetooth
     * permission missing and one USB terminal attached, that one device is returned and the
     * exception is dropped; with no USB terminal either, the permission exception is thrown.
     */
    public static List<SpireTerminalUninitializedDevice> discoverDevices(
            final EposTerminalExtension extension,
            final Context context) throws CommunicationException {

        final List<SpireTerminalUninitializedDevice> result = new ArrayList<>();
        CommunicationException commEx = null;

        try {
            result.addAll(discoverBluetoothDevices(extension, context));
        } catch (CommunicationException ex) {
            commEx = ex;
        }
        try {
            result.addAll(discoverUsbDevices2(extension, context));
        } catch (CommunicationException ex) {
            if (commEx == null) {
                commEx = ex;
            }
        }
        if (result.isEmpty() && commEx != null) {
            throw commEx;
        }
        return result;
    }

    /**
     * Permissions are checked before the adapter is touched, BLUETOOTH before BLUETOOTH_ADMIN,
     * each with its own exception type. Only already bonded devices are returned; no radio scan is
     * started.
     */
    private static List<SpireTerminalUninitializedDevice> discoverBluetoothDevices(final EposTerminalExtension extension, final Context context) throws CommunicationException {
        Timber.d("discoverBtDevices() - started");
        if (context.checkCallingOrSelfPermission(Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED) {
            throw new NoBluetoothPermissionException(extension);
        }

        if (context.checkCallingOrSelfPermission(Manifest.permission.BLUETOOTH_ADMIN) != PackageManager.PERMISSION_GRANTED) {
            throw new NoBluetoothAdminPermissionException(extension);
        }

        final BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            throw new NoBluetoothException(extension);
        }

        Timber.d("discoverBtDevices() - check if bluetooth is enabled");
        if (bluetoothAdapter.isEnabled()) {
            Timber.d("discoverBtDevices() - getBondedDevices");
            return convertPairedBluetoothDevices2(extension, bluetoothAdapter.getBondedDevices());
        } else if (bluetoothAdapter.enable()) {
            try {
                Timber.d("discoverBtDevices() - sleep for another 4 seconds");
                Thread.sleep(4000);
            } catch (InterruptedException e) {
                // An interrupt is only logged: the wait ends early and the enabled check below
                // decides the outcome.
                Timber.e(e);
            }

            if (bluetoothAdapter.isEnabled()) {
                Timber.d("discoverBtDevices() - getBondedDevices");
                return convertPairedBluetoothDevices2(extension, bluetoothAdapter.getBondedDevices());
            } else {
                throw new NoBluetoothException(extension);
            }
        } else {
            throw new NoBluetoothException(extension);
        }
    }

    /**
     * Devices with a null or empty name are skipped. Names are lower-cased with Locale.ENGLISH so
     * that matching does not depend on the device locale.
     */
    private static List<SpireTerminalUninitializedDevice> convertPairedBluetoothDevices2(final EposTerminalExtension extension, final Set<BluetoothDevice> bondedDevices) {
        Timber.d("discoverBtDevices() -> convertPairedBluetoothDevices() - started");
        final List<SpireTerminalUninitializedDevice> resultDevices = new ArrayList<>();
        for (BluetoothDevice device : bondedDevices) {
            final String name = device.getName();
            Timber.d("discoverBtDevices() -> convertPairedBluetoothDevices() - device: %s", name);
            if (!TextUtils.isEmpty(name)) {
                for (String s : supportedDeviceNames) {
                    if (name.toLowerCase(Locale.ENGLISH).contains(s.toLowerCase(Locale.ENGLISH))) {
                        resultDevices.add(new SpireTerminalUninitializedDevice(extension, device.getName(), device.getAddress(), CommunicationType.BLUETOOTH));
                        break;
                    }
                }
            }
        }
        Timber.d("discoverBtDevices() -> convertPairedBluetoothDevices() - results: %s", resultDevices);
        return resultDevices;
    }

    /**
     * A null UsbManager becomes NoUsbException, while an empty device list just yields an empty
     * list.
     */
    private static List<SpireTerminalUninitializedDevice> discoverUsbDevices2(final EposTerminalExtension extension,
                                                                              final Context context) throws CommunicationException {
        Timber.d("discoverUsbDevices() - started");
        final UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        Timber.d("discoverUsbDevices() - check if usb is supported");
        if (manager == null) {
            throw new NoUsbException(extension);
        }

        return Stream.of(manager.getDeviceList())
                .map(SpireDiscoverController::logUsbDevice)
                .filter(SpireDiscoverController::isSupportedUsbDevice)
                .map(usbDevice -> createUsbDevice(extension, usbDevice))
                .collect(Collectors.toList());
    }

    /**
     * Pass-through stream step that only logs each device-list key and its UsbDevice.
     */
    private static Map.Entry logUsbDevice(Map.Entry entry) {
        Timber.d("discoverUsbDevices() - device: %s, %s", entry.getKey(), entry.getValue());
        return entry;
    }

    /**
     * Product id 56506 and vendor id 1840 must both match; every other attached device is ignored.
     */
    private static boolean isSupportedUsbDevice(Map.Entry entry) {
        return ((UsbDevice) entry.getValue()).getProductId() == 56506 &&
                ((UsbDevice) entry.getValue()).getVendorId() == 1840;
    }

    /**
     * The device-list key is passed as both the name and the address argument.
     */
    private static SpireTerminalUninitializedDevice createUsbDevice(EposTerminalExtension extension, Map.Entry entry) {
        return new SpireTerminalUninitializedDevice(extension, (String) entry.getKey(), (String) entry.getKey(), CommunicationType.USB);
    }

}
