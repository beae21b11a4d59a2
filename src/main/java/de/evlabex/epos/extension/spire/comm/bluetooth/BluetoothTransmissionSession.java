/*
 * Adapts a BluetoothSPP serial link to the Communication contract. The constructor routes the
 * library's data callback and connection callbacks into the base class's message and connection
 * listeners. connect starts the library service only when it is not yet available, then dials the
 * given address. send passes the bytes to the superclass before writing them to the link.
 */
package de.evlabex.epos.extension.spire.comm.bluetooth;

import android.content.Context;

import de.evlabex.bluetoothspp.library.BluetoothSPP;
import de.evlabex.epos.extension.spire.comm.Communication;

public class BluetoothTransmissionSession extends Communication {

    private BluetoothSPP bluetoothSpp;

    // region lifecycle
    public BluetoothTransmissionSession(Context ctx) {
        this.bluetoothSpp = new BluetoothSPP(ctx);
        // Incoming chunks go through onDataReceived, which hands the buffer and its valid length
        // to the base class.
        bluetoothSpp.setOnDataReceivedListener(this::onDataReceived);

        bluetoothSpp.setBluetoothConnectionListener(new BluetoothSPP.BluetoothConnectionListener() {
            public void onDeviceConnected(String name, String address) {
                // Only the address is forwarded to listeners; the device name given by the library
                // is dropped.
                publishToConnectionListener().onDeviceConnected(address);
            }

            public void onDeviceDisconnected() {
                // The library gives no error details for disconnects or failures, so listeners
                // receive null instead of an exception.
                publishToConnectionListener().onDeviceDisconnected(null);
            }

            public void onDeviceConnectionFailed() {
                publishToConnectionListener().onDeviceConnectionFailed(null);
            }
        });
    }
    // endregion lifecycle

    // region incoming data
    private void onDataReceived(byte[] data, int length) {
        receiveMessageListenerFromBytes(data, length);
    }
    // endregion incoming data

    // region communication commands
    @Override
    public void terminate() {
        this.bluetoothSpp.stopService();
    }

    @Override
    public void send(byte[] byteS) {
        super.send(byteS);
        bluetoothSpp.send(byteS);
    }

    @Override
    public void sendAndRead(byte[] bytes, OnMessageReceivedListener listener) {
        OnMessageReceivedListener messageListener = listener;
        // The reply listener is registered before the write, so a reply that arrives right after
        // sending already reaches it.
        setOnMessageReceivedListener(messageListener);
        send(bytes);
    }

    @Override
    public boolean isConnected() {
        // 3 is the connected service state
        return bluetoothSpp.isServiceAvailable() && bluetoothSpp.getServiceState() == 3;
    }

    @Override
    public void connect(String address) {
        // Setup and start run only while no service exists, so repeated connect calls reuse the
        // running service.
        if (!bluetoothSpp.isServiceAvailable()) {
            bluetoothSpp.setupService();
            bluetoothSpp.startService(false);
        }

        bluetoothSpp.connect(address);
    }

    @Override
    public String getDeviceId() {
        return bluetoothSpp.getConnectedDeviceAddress();
    }
    // endregion communication commands
}
