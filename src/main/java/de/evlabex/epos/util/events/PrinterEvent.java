/*
 * Marker subtype of Event for printer events, adding no methods.
 */
package de.evlabex.epos.util.events;

public interface PrinterEvent extends Event {
}
