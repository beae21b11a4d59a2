/*
 * Marker for terminal UI events of the contactless flow.
 */
package de.evlabex.epos.util.events.ui

interface ContactlessEvent: TerminalUiEvent
