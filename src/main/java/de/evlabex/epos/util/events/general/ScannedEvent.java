/*
 * Holds one scan result as a type string and a value string, both set in the constructor and
 * returned as given.
 */
package de.evlabex.epos.util.events.general;

import de.evlabex.epos.util.events.ScannerEvent;

public class ScannedEvent implements ScannerEvent.Scanned {

    private String type;
    private String value;

    public ScannedEvent(String type, String value) {
        this.type = type;
        this.value = value;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public String getValue() {
        return value;
    }
}
