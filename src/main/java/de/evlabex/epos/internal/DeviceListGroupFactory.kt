/*
 * Builds an AvailableTerminalsEventImpl from a SingleSubject of Int and a list of uninitialized
 * terminal devices, handing both over unchanged. As a function object it fits wherever a
 * two-argument factory lambda is expected, and invoke and create give the same result.
 */
package de.evlabex.epos.internal

import de.evlabex.epos.extension.terminal.UninitializedTerminalDevice
import de.evlabex.epos.internal.selection.AvailableTerminalsEventImpl

import io.reactivex.subjects.SingleSubject

internal object DeviceListGroupFactory :
    (SingleSubject<Int>, List<UninitializedTerminalDevice>) -> AvailableTerminalsEventImpl {

    override fun invoke(
        subject: SingleSubject<Int>,
        list: List<UninitializedTerminalDevice>
    ): AvailableTerminalsEventImpl {
        return create(subject, list)
    }

    fun create(
        subject: SingleSubject<Int>,
        list: List<UninitializedTerminalDevice>
    ): AvailableTerminalsEventImpl {
        return AvailableTerminalsEventImpl(subject, list)
    }
}
