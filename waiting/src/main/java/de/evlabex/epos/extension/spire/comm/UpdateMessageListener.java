/*
 * Passes each received token to SpireService.handleUpdateMessage with the eight values captured
 * when the listener was built. connected is a boolean copied at construction, so later changes in
 * the caller never reach it. The three flag arrays, the list, the exception array and the latch
 * are shared references whose contents both the handler and the creator see.
 */
package de.evlabex.epos.extension.spire.comm;

import java.util.List;
import java.util.concurrent.CountDownLatch;

public final class UpdateMessageListener implements Communication.OnMessageReceivedListener {

    private final SpireService service;
    private final boolean[] flags;
    private final boolean connected;
    private final boolean[] flagsPay;
    private final List list;
    private final Exception[] exceptions;
    private final CountDownLatch latch;
    private final boolean[] flagsUpdate;

    public UpdateMessageListener(
            SpireService service,
            boolean[] flags,
            boolean connected,
            boolean[] flagsPay,
            List list,
            Exception[] exceptions,
            CountDownLatch latch,
            boolean[] flagsUpdate) {
        this.service = service;
        this.flags = flags;
        this.connected = connected;
        this.flagsPay = flagsPay;
        this.list = list;
        this.exceptions = exceptions;
        this.latch = latch;
        this.flagsUpdate = flagsUpdate;
    }

    @Override
    public final void onMessage(TransmissionToken token) {
        SpireService.handleUpdateMessage(service, flags, connected, flagsPay, list, exceptions, latch, flagsUpdate, token);
    }

}
