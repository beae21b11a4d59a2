/*
 * PIN pad event for a single key press.
 */
package de.evlabex.epos.util.events.ui

class PinKeyPressEvent: PinEvent
