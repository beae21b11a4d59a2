/*
 * Pairs a UsbDevice with the name it was listed under; the name given to the constructor is used
 * for display.
 */
package de.evlabex.accept.extension.thyron;

import android.hardware.usb.UsbDevice;

import de.evlabex.accept.sdk.cnp.CNPDevice;

/**
 * A Thyron terminal on USB, known by its USB device name (e.g. "/dev/bus/usb/001/002").
 */
public class SpireUsbDevice implements CNPDevice {

    private final UsbDevice device;
    private final String name;

    public SpireUsbDevice(UsbDevice device, String name) {
        this.device = device;
        this.name = name;
    }

    public UsbDevice getDevice() {
        return device;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getAddress() {
        // Prefers the live device's name and uses the stored name only when device is null.
        return device != null ? device.getDeviceName() : name;
    }

    @Override
    public String toString() {
        return "SpireUsbDevice{" + name + "}";
    }
}
