/*
 * Writes a fixed ZPL string to the printer when the base runnable fires Ready. A write failure
 * fires the Error event with only the exception, with no device name before it.
 */
package com.renbezo.easyentry.common.zebra.runnables;

import android.content.Context;

import com.renbezo.easyentry.common.zebra.services.BaseEventHandler;
import com.zebra.sdk.comm.BluetoothConnection;
import com.zebra.sdk.comm.ConnectionException;

public class PrintRunnable extends BaseConnectionRunnable {
    public PrintRunnable(String zplCode, Context context, BluetoothConnection connection) {
        super(context, connection);
        addListener(new BaseEventHandler.ReadyListener() {
            @Override
            public void onInvoke(Object... args) {
                // Unlike the badge printer, this listener casts the first argument without
                // checking it first.
                final BluetoothConnection bluetoothConnection = (BluetoothConnection)args[0];
                try {
                    bluetoothConnection.write(zplCode.getBytes());
                } catch (ConnectionException e) {
                    PrintRunnable.this.invoke(BaseEventHandler.ErrorListener.class, e);
                }

            }
        });
    }
}
