/*
 * Lists paired Bluetooth devices whose name contains "zebra" in any case, and returns an empty set
 * when the device has no adapter. getDeviceByAddress searches only that filtered set and returns
 * null when no address matches.
 */
package com.renbezo.easyentry.common.zebra;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import java.util.HashSet;
import java.util.Set;

import timber.log.Timber;

public class ZebraBluetoothUtil {

	public static Set<BluetoothDevice> getDevices() {
		Timber.d("start getting Bluetoothdevices from the device");
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		Set<BluetoothDevice> devices = new HashSet<BluetoothDevice>();
		if (adapter == null) { return devices; }
		for (BluetoothDevice device : adapter.getBondedDevices()) {
			// Devices without a name are skipped rather than matched.
			if (device.getName() != null && (device.getName().toLowerCase()).contains("zebra")) {
				devices.add(device);
			}
		}
		Timber.d("all possible Bluetoothdevices gathered and are about to be returned");
		return devices;
	}

	public static BluetoothDevice getDeviceByAddress(String address) {
		for (BluetoothDevice device : getDevices()) {
			// Compares the exact address string, case included.
			if (device.getAddress().equals(address)) {
				return device;
			}
		}
		return null;
	}
}
