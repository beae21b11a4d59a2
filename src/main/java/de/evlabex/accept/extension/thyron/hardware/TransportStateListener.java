/*
 * Notified of transport state changes, including IDLE's action code.
 */
package de.evlabex.accept.extension.thyron.hardware;

public interface TransportStateListener {
    void onStateChanged(DeviceHwState state);
}
