/*
 * PIN event for an accepted PIN; confirm completes the timeout SingleSubject with true.
 */
package de.evlabex.epos.util.events.ui

import de.evlabex.epos.util.events.ConfirmableEvent
import io.reactivex.subjects.SingleSubject

class PinOkEvent(title: Int,
                 args: Array<Any?>,
                 private val timeoutSubject: SingleSubject<Boolean>): BaseTerminalUiEvent(title, *args), ConfirmableEvent, PinEvent {
    fun confirm() {
        timeoutSubject.onSuccess(true)
    }
}
