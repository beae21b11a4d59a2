/*
 * Adapts the confirm flow to the message-listener interface. Each received token is passed to
 * SpireService.handleConfirmMessage together with the service, callback, exception array, latch
 * and response fixed at construction. The array and the latch are the caller's own objects, so
 * whatever the handler stores in them or counts down is seen by the code that built the listener.
 */
package de.evlabex.epos.extension.spire.comm;

import de.evlabex.epos.internal.terminal.model.payment.authorization.AuthorizationResponse;

import java.util.concurrent.CountDownLatch;

public final class ConfirmMessageListener implements Communication.OnMessageReceivedListener {

    private final SpireService service;
    private final SpireService.TerminalExtensionConfirmListener listener;
    private final Exception[] exceptions;
    private final CountDownLatch latch;
    private final AuthorizationResponse response;

    public ConfirmMessageListener(
            SpireService service,
            SpireService.TerminalExtensionConfirmListener listener,
            Exception[] exceptions,
            CountDownLatch latch,
            AuthorizationResponse response) {
        this.service = service;
        this.listener = listener;
        this.exceptions = exceptions;
        this.latch = latch;
        this.response = response;
    }

    @Override
    public final void onMessage(TransmissionToken token) {
        SpireService.handleConfirmMessage(service, listener, exceptions, latch, response, token);
    }

}
