/*
 * Contactless terminal UI event holding only an integer title and its arguments.
 */
package de.evlabex.epos.util.events.ui

class ReferringToDeviceEvent(title: Int, vararg args: Any) : BaseTerminalUiEvent(title, *args), ContactlessEvent {
}
