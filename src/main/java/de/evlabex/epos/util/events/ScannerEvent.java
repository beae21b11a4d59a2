/*
 * Scanner event type; its nested Scanned subtype carries a scanned type and value.
 */
package de.evlabex.epos.util.events;

public interface ScannerEvent extends Event {

    interface Scanned extends ScannerEvent {
        String getType();

        String getValue();
    }
}
