/*
 * Marker interface for events the user can cancel.
 */
package de.evlabex.epos.util.events

interface CancelableEvent
