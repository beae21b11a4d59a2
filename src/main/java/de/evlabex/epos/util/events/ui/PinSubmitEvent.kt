/*
 * PIN pad event for submitting the entry.
 */
package de.evlabex.epos.util.events.ui

class PinSubmitEvent: PinEvent
