package com.renbezo.easyentry.common.zebra.services;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Registry of the listeners of a printer connection. invoke hands the arguments to every
 * registered listener of the given kind (Start, Ready, Error or End).
 */
public class BaseEventHandler {
    private final List<BaseListener> listeners = new CopyOnWriteArrayList<>();

    public void add(BaseListener listener) {
        listeners.add(listener);
    }

    public void remove(BaseListener listener) {
        listeners.remove(listener);
    }

    public void invoke(Class<? extends BaseListener> clazz, Object... args) {
        for (BaseListener listener : listeners) {
            if (clazz.isInstance(listener)) {
                listener.onInvoke(args);
            }
        }
    }

    public interface BaseListener {
        void onInvoke(Object... args);
    }

    /** The printer was found; args: its name. */
    public interface StartListener extends BaseListener {
    }

    /** The connection is open; args: the BluetoothConnection to write to. */
    public interface ReadyListener extends BaseListener {
    }

    /** Printing failed; args: the printer name and/or the exception, or none when no printer is chosen. */
    public interface ErrorListener extends BaseListener {
    }

    /** The connection was closed again. */
    public interface EndListener extends BaseListener {
    }
}
