/*
 * Chooses which USB terminal device name to reconnect to after a terminal restart. Call
 * storeCurrentDevices before the restart to keep a snapshot. findProperDevice then resets the
 * session and polls up to 15 times at 200 ms intervals. It prefers the old id, then a single
 * device missing from the snapshot, then the one device that differs from the snapshot, and throws
 * PairingToTerminalException otherwise. The snapshot is cleared once a new device is chosen or
 * compared.
 */
package de.evlabex.epos.extension.spire.comm.usb

import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import de.evlabex.epos.exceptions.extension.communication.PairingToTerminalException
import de.evlabex.epos.extension.EposPublicExtension
import timber.log.Timber

class UsbRestartHelper {
    private var previousDevices: List<UsbDevice>? = null

    fun storeCurrentDevices(session: UsbTransmissionSession) {
        val manager = session.usbManager
        previousDevices = findTerminalDevices(manager)
    }

    @Throws(PairingToTerminalException::class)
    fun findProperDevice(oldDeviceId: String, session: UsbTransmissionSession, extension: EposPublicExtension): String {
        Timber.w("finding device")
        session.reset()

        // wait up to 15 * 200 ms for the restarted terminal to show up again
        val previousNames = previousDevices?.map { it.deviceName }
        var devices = findTerminalDevices(session.usbManager).map { it.deviceName }.toTypedArray()
        Timber.w("Number of devices ${devices.size}")
        var tries = 0
        // Polling continues while no device is present, or while a snapshot exists, the old id is
        // absent and every present device was already in it; for example, snapshot [a] and now [a]
        // keeps waiting.
        while ((devices.isEmpty() || (previousNames != null && !devices.contains(oldDeviceId) && devices.all { it in previousNames })) && tries < 15) {
            Thread.sleep(200)
            tries++
            devices = findTerminalDevices(session.usbManager).map { it.deviceName }.toTypedArray()
        }
        Timber.w("After $tries tries, list of connected of devices ${devices.joinToString()}")

        if (devices.contains(oldDeviceId)) {
            Timber.w("found without finding")
            return oldDeviceId
        }

        // With no snapshot, the null comparison counts as not contained, so a single device is
        // accepted.
        if (devices.size == 1 && previousNames?.contains(devices[0]) != true) {
            Timber.w("only 1 is connected")
            previousDevices = null
            return devices[0]
        }
        if (devices.isNotEmpty() && previousDevices != null){
            Timber.w("searching because more devices found")
            // The difference is the current names minus the snapshot names; for example, snapshot
            // [a, b] and now [a, c] give [c].
            val difference = previousDevices?.map { it.deviceName }?.let { devices.toMutableList().apply { removeAll(it) }.toTypedArray() }
            Timber.w("differences ${difference?.joinToString()}")

            previousDevices = null
            if(difference != null) {
                if (difference.isEmpty()) {
                    throw PairingToTerminalException(extension, RuntimeException("No proper device found"))
                } else if (difference.size != 1) {
                    throw PairingToTerminalException(extension, RuntimeException("Multiple devices found after restart"))
                } else {
                    Timber.w("found one change")
                    return difference[0]
                }
            }
        }
        // This is reached when no device is present, or when there is no snapshot and several
        // devices are present.
        throw PairingToTerminalException(extension, RuntimeException("No proper device found"))
    }

    private fun findTerminalDevices(manager: UsbManager): List<UsbDevice> {
        val devices: HashMap<String, UsbDevice> = manager.deviceList
        val terminals = mutableMapOf<String, UsbDevice>()

        for ((key, device) in devices) {
            // Only devices matching both the fixed product ID and the fixed vendor ID count as
            // terminals.
            if (device.productId == 0xDCBA && device.vendorId == 0x730) {
                terminals[key] = device
            }
        }

        return terminals.values.toList()
    }
}
