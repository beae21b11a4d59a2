/*
 * Marker subtype of Event for cash drawer events, adding no methods.
 */
package de.evlabex.epos.util.events;

public interface CashDrawerEvent extends Event {

}
