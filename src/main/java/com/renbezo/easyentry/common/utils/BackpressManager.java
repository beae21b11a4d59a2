package com.renbezo.easyentry.common.utils;

/**
 * Registers and unregisters OnBackpressListener callbacks for back press events.
 */
public interface BackpressManager {

    /**
     * Set listener for back press event
     * @param listener {@link OnBackpressListener}
     */
    void setListener(OnBackpressListener listener);

    /**
     * Remove the listener.
     * @param listener {@link OnBackpressListener}
     */
    void removeListener(OnBackpressListener listener);

}
