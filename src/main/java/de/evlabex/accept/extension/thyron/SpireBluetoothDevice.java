/*
 * Wraps a terminal reached over Bluetooth that may be built from a live BluetoothDevice or from an
 * address alone. The device is resolved on first need and cached in the non-final field.
 */
package de.evlabex.accept.extension.thyron;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import de.evlabex.accept.sdk.cnp.CNPDevice;

/**
 * A Thyron terminal reached over Bluetooth, known by its address.
 */
public class SpireBluetoothDevice implements CNPDevice {

    private BluetoothDevice device;
    private final String address;

    public SpireBluetoothDevice(BluetoothDevice device, String address) {
        this.device = device;
        this.address = address;
    }

    /** The Bluetooth device; looked up by address when only the address is known. */
    public BluetoothDevice getDevice() {
        // The lookup needs a default adapter and a valid address format; if either is missing the
        // result is null and the next call tries again.
        if (device == null && address != null) {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter != null && BluetoothAdapter.checkBluetoothAddress(address)) {
                device = adapter.getRemoteDevice(address);
            }
        }
        return device;
    }

    @Override
    public String getName() {
        // Does not trigger the lookup, so until getDevice has resolved a device the name falls
        // back to the address.
        BluetoothDevice d = device;
        String name = d == null ? null : d.getName();
        return name == null ? address : name;
    }

    @Override
    public String getAddress() {
        return address;
    }

    @Override
    public String toString() {
        return "SpireBluetoothDevice{" + address + "}";
    }
}
