/*
 * Marker interface for events the user can confirm.
 */
package de.evlabex.epos.util.events

interface ConfirmableEvent
