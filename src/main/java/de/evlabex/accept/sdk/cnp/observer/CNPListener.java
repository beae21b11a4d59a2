package de.evlabex.accept.sdk.cnp.observer;

/**
 * Receives what a CNPController reports about the connection and the card process.
 */
public interface CNPListener {
    void onProcessStarted();

    void onProcessUpdate(ProcessState processState);

    void onProcessFinished(ProcessResult processResult, Exception exception);

    void onTerminalEvent(TerminalEvent terminalEvent);

    void onAdapterEvent(AdapterEvent adapterEvent);

    void onConnectionStarted();

    void onConnectionEstablished(boolean success);
}
