/*
 * Turns a Single of a discovered TerminalDevice into a Single of the prepared terminal by calling
 * prepareTerminal with the discoverer's event relay. When that fails and hasBackendErrorCause
 * accepts the error, registerThen is given a second preparation; any other error passes through
 * unchanged.
 */
package de.evlabex.epos.internal

import com.jakewharton.rxrelay2.Relay

import de.evlabex.epos.extension.terminal.TerminalDevice
import de.evlabex.epos.model.with.WithBase
import de.evlabex.epos.util.events.Event

import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.SingleTransformer

internal class TerminalDeviceTransformer(
    private val discoverer: DeviceDiscoverer<*, *, *, *>,
    private val terminalManager: TerminalManagerImpl,
    private val base: WithBase
) : SingleTransformer<TerminalDevice, TerminalDevice> {

    override fun apply(devices: Single<TerminalDevice>): SingleSource<TerminalDevice> =
        devices.transform()

    private fun Single<TerminalDevice>.transform(): Single<TerminalDevice> {
        return flatMap { device ->
            terminalManager.prepareTerminal(
                device,
                discoverer.eventRelay as Relay<Event>
            )
        }
            .onErrorResumeNext { throwable ->
                if (terminalManager.hasBackendErrorCause(throwable))
                // try to register the terminal
                    terminalManager.registerThen(
                        terminalManager.prepareTerminal(
                            discoverer.device!! as TerminalDevice,
                            discoverer.eventRelay as Relay<Event>
                        )
                    )
                else
                    Single.error(throwable)
            }
    }
}
