// Stand-in for the Zebra Link-OS SDK (not served): no printer could be found.
package com.zebra.sdk.printer.discovery;

public class DiscoveryException extends Exception {
    public DiscoveryException(String message) {
        super(message);
    }
}
