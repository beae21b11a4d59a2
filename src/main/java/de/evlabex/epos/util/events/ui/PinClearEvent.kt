/*
 * PIN pad event for clearing the entry.
 */
package de.evlabex.epos.util.events.ui

class PinClearEvent: PinEvent
