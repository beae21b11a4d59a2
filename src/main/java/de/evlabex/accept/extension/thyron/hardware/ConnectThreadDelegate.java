package de.evlabex.accept.extension.thyron.hardware;

/**
 * Callbacks from a transport's connection thread.
 */
public interface ConnectThreadDelegate {
    void onConnectStateChanged(DeviceHwState state);

    void onDataRead(byte[] data);
}
