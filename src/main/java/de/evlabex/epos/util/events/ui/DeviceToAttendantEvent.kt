/*
 * UI event whose confirm runs the callback given at construction, each call.
 */
package de.evlabex.epos.util.events.ui

import de.evlabex.epos.util.events.ConfirmableEvent

class DeviceToAttendantEvent(private val onConfirm: () -> Unit) : ConfirmableEvent, TerminalUiEvent {
    fun confirm() {
        onConfirm.invoke()
    }
}
