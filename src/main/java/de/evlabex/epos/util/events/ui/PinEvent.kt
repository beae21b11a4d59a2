/*
 * Marker for PIN entry events shown on the terminal UI.
 */
package de.evlabex.epos.util.events.ui

interface PinEvent : TerminalUiEvent
