/*
 * Subclasses drive a card terminal and report through the protected dispatch methods, each of
 * which wraps one CNPListener call in a Runnable handed to post. post runs it at once when already
 * on the main thread and otherwise queues it on a main-looper Handler, so the listener is always
 * called on the main thread. setCNPListener sets the listener and the USB flag together. The entry
 * type and the gratuity flag are protected fields that subclasses set, defaulting to SWIPE_OR_ICC
 * and false, and setEntryType can also change the entry type.
 */
package de.evlabex.accept.sdk.cnp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import de.evlabex.accept.sdk.backend.AcceptTerminalConfiguration;
import de.evlabex.accept.sdk.cnp.observer.AdapterEvent;
import de.evlabex.accept.sdk.cnp.observer.CNPListener;
import de.evlabex.accept.sdk.cnp.observer.ProcessResult;
import de.evlabex.accept.sdk.cnp.observer.ProcessState;
import de.evlabex.accept.sdk.cnp.observer.TerminalEvent;

import java.util.List;

/**
 * Base of a card terminal controller: connects to a CNPDevice, runs a card process and reports to one
 * CNPListener on the main thread.
 *
 * @param <T> the controller's own device type
 */
public abstract class CNPController<T extends CNPDevice> {

    /** What the controller last reported, so a newly set listener can be brought up to date. */
    public enum LastProcessState {
        CONNECTION_START, CONNECTION_ESTABLISHED, ADAPTER_EVENT;

        /**
         * Each constant is a single shared instance, so adapterEvent holds whatever was last
         * assigned to it for every holder of that constant.
         */
        public AdapterEvent adapterEvent = null;
    }

    public interface ConfigureListener {
        void onConfigurationStarted();

        void onConfigureSuccess(boolean success);

        void onConfigureError(String error);
    }

    /**
     * Bound to the main looper when the controller is built, so posted callbacks run on the main
     * thread whichever thread created the controller.
     */
    protected final Handler handler = new Handler(Looper.getMainLooper());
    protected CardEntryType entryType = CardEntryType.SWIPE_OR_ICC;
    protected boolean allowGratuity = false;
    private CNPListener cnpListener;
    private boolean usb;

    /**
     * The context is not kept; a subclass that needs it must store it itself.
     */
    public CNPController(Context context) {
    }

    /**
     * Sets the one listener that receives the reports; null removes it.
     *
     * @param isUsb whether the controller is used over USB
     */
    public void setCNPListener(CNPListener listener, boolean isUsb) {
        // Replacing the listener also redirects reports already queued but not yet run, since each
        // dispatch reads the field when it runs, not when it is posted; after null those reports
        // are dropped.
        this.cnpListener = listener;
        this.usb = isUsb;
    }

    public CNPListener getCNPListener() {
        return cnpListener;
    }

    public boolean isUsb() {
        return usb;
    }

    public CardEntryType getCardEntryType() {
        return entryType;
    }

    public void setEntryType(CardEntryType entryType) {
        this.entryType = entryType;
    }

    /**
     * Reports the protected allowGratuity field, which stays false until a subclass sets it.
     */
    public boolean allowPromptingGratuity() {
        return allowGratuity;
    }

    /**
     * On the main thread the listener is called inline, before the dispatch returns. From another
     * thread the call is queued, and Handler runs queued calls in posting order. An inline call
     * can therefore run before calls still queued from a background thread.
     */
    private void post(final Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            handler.post(r);
        }
    }

    protected void dispatchOnProcessStarted() {
        post(new Runnable() {
            @Override
            public void run() {
                // Copied to a local so that the null check and the call use the same listener.
                CNPListener l = cnpListener;
                if (l != null) {
                    l.onProcessStarted();
                }
            }
        });
    }

    protected void dispatchOnProcessUpdate(final ProcessState processState) {
        post(new Runnable() {
            @Override
            public void run() {
                CNPListener l = cnpListener;
                if (l != null) {
                    l.onProcessUpdate(processState);
                }
            }
        });
    }

    protected void dispatchOnProcessFinished(final ProcessResult processResult, final Exception exception) {
        post(new Runnable() {
            @Override
            public void run() {
                CNPListener l = cnpListener;
                if (l != null) {
                    l.onProcessFinished(processResult, exception);
                }
            }
        });
    }

    protected void dispatchOnTerminalEvent(final TerminalEvent terminalEvent) {
        post(new Runnable() {
            @Override
            public void run() {
                CNPListener l = cnpListener;
                if (l != null) {
                    l.onTerminalEvent(terminalEvent);
                }
            }
        });
    }

    protected void dispatchOnAdapterEvent(final AdapterEvent adapterEvent) {
        post(new Runnable() {
            @Override
            public void run() {
                CNPListener l = cnpListener;
                if (l != null) {
                    l.onAdapterEvent(adapterEvent);
                }
            }
        });
    }

    protected void dispatchOnConnectionStarted() {
        post(new Runnable() {
            @Override
            public void run() {
                CNPListener l = cnpListener;
                if (l != null) {
                    l.onConnectionStarted();
                }
            }
        });
    }

    protected void dispatchOnConnectionEstablished(final boolean success) {
        post(new Runnable() {
            @Override
            public void run() {
                CNPListener l = cnpListener;
                if (l != null) {
                    l.onConnectionEstablished(success);
                }
            }
        });
    }

    public abstract List<CNPDevice> getBoundDevices();

    public abstract void connect(CNPDevice cnpDevice, boolean fwUpdate, boolean continueAfterReconfigurationRestart);

    public abstract void connectAndConfigure(CNPDevice cnpDevice, ConfigureListener listener);

    public abstract void destroy(boolean transportLayerFinish);

    protected abstract LastProcessState getDefaultLastProcessState();

    public abstract void cancel();

    public abstract void disconnect();

    public abstract void startTransaction(CardEntryType entryType, boolean allowGratuity, AcceptTerminalConfiguration terminalConfig)
            throws IllegalArgumentException;

    public abstract void enableAdapter();

    public abstract void restartDevice();

    public abstract void setPreauthorizationResult(PreAuthorisationResult preAuthorisationResult);

    public abstract CNPDevice getLastConnectedDevice();

    public abstract String getDeviceType();
}
