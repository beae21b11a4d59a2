/*
 * Marker interface for terminal UI events, adding no members to Event.
 */
package de.evlabex.epos.util.events.ui

import de.evlabex.epos.util.events.Event

interface TerminalUiEvent : Event {
}
