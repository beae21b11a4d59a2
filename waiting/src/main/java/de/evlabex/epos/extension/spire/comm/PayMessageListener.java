/*
 * Forwards each received token to SpireService.handlePayMessage, along with the service, pay
 * callback, flag array, latch and exception array captured at construction. The arrays and latch
 * are shared with the creator, so any element the handler sets is visible there.
 */
package de.evlabex.epos.extension.spire.comm;

import java.util.concurrent.CountDownLatch;

public final class PayMessageListener implements Communication.OnMessageReceivedListener {

    private final SpireService service;
    private final SpireService.TerminalExtensionPayListener listener;
    private final boolean[] flags;
    private final CountDownLatch latch;
    private final Exception[] exceptions;

    public PayMessageListener(
            SpireService service,
            SpireService.TerminalExtensionPayListener listener,
            boolean[] flags,
            CountDownLatch latch,
            Exception[] exceptions) {
        this.service = service;
        this.listener = listener;
        this.flags = flags;
        this.latch = latch;
        this.exceptions = exceptions;
    }

    @Override
    public final void onMessage(TransmissionToken token) {
        SpireService.handlePayMessage(service, listener, flags, latch, exceptions, token);
    }

}
