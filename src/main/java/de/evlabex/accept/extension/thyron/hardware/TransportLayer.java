package de.evlabex.accept.extension.thyron.hardware;

import android.content.Context;

import de.evlabex.accept.sdk.cnp.CNPDevice;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A link to a terminal (Bluetooth or USB): connects to a CNPDevice, writes bytes, hands read bytes to its
 * DataReader and tells its listeners about state changes.
 */
public abstract class TransportLayer {

    protected Context mContext;
    protected DataReader dataReader;
    protected final List<TransportStateListener> stateListeners = new CopyOnWriteArrayList<>();
    protected DeviceHwState state = DeviceHwState.DISABLED;

    public abstract void setDataReader(DataReader dataReader);

    public abstract void registerListener(TransportStateListener listener);

    public abstract void unregisterListener(TransportStateListener listener);

    public abstract void finish();

    public abstract void disconnect(int lastActionCode);

    public abstract CNPDevice getCurrentDevice();

    public abstract void connect(CNPDevice cnpDevice, boolean isReconnection);

    public abstract boolean writeBytes(byte[] data);

    public abstract DeviceHwState getState();
}
