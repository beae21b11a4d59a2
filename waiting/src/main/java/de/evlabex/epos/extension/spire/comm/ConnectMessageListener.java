/*
 * Passes every received token to SpireService.handleConnectMessage, together with the values fixed
 * at construction: the service, the flag and device arrays, the latch, the extension, the
 * uninitialized device and the exception array. The listener has no logic or state of its own. The
 * arrays and latch are the same objects the creator passed in, so elements the handler writes and
 * latch countdowns are visible to that creator, and the arrays can serve as result slots.
 */
package de.evlabex.epos.extension.spire.comm;

import de.evlabex.epos.extension.spire.SpireTerminalDevice;
import de.evlabex.epos.extension.spire.SpireTerminalUninitializedDevice;
import de.evlabex.epos.extension.terminal.EposTerminalExtension;

import java.util.concurrent.CountDownLatch;

public final class ConnectMessageListener implements Communication.OnMessageReceivedListener {

    private final SpireService service;
    private final boolean[] flags;
    private final SpireTerminalDevice[] devices;
    private final CountDownLatch latch;
    private final EposTerminalExtension extension;
    private final SpireTerminalUninitializedDevice device;
    private final Exception[] exceptions;

    public ConnectMessageListener(
            SpireService service,
            boolean[] flags,
            SpireTerminalDevice[] devices,
            CountDownLatch latch,
            EposTerminalExtension extension,
            SpireTerminalUninitializedDevice device,
            Exception[] exceptions) {
        this.service = service;
        this.flags = flags;
        this.devices = devices;
        this.latch = latch;
        this.extension = extension;
        this.device = device;
        this.exceptions = exceptions;
    }

    @Override
    public final void onMessage(TransmissionToken token) {
        SpireService.handleConnectMessage(service, flags, devices, latch, extension, device, exceptions, token);
    }

}
