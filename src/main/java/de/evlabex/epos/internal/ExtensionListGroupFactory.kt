/*
 * Builds an AvailableTerminalTypesEventImpl from a SingleSubject of Int and a list of terminal
 * extensions, handing both over unchanged. As a function object it fits wherever a two-argument
 * factory lambda is expected, and invoke and create give the same result.
 */
package de.evlabex.epos.internal

import de.evlabex.epos.extension.terminal.EposTerminalExtension
import de.evlabex.epos.internal.selection.AvailableTerminalTypesEventImpl

import io.reactivex.subjects.SingleSubject

internal object ExtensionListGroupFactory :
    (SingleSubject<Int>, List<EposTerminalExtension>) -> AvailableTerminalTypesEventImpl {

    override fun invoke(
        subject: SingleSubject<Int>,
        list: List<EposTerminalExtension>
    ): AvailableTerminalTypesEventImpl {
        return create(subject, list)
    }

    fun create(
        subject: SingleSubject<Int>,
        list: List<EposTerminalExtension>
    ): AvailableTerminalTypesEventImpl {
        return AvailableTerminalTypesEventImpl(subject, list)
    }
}
