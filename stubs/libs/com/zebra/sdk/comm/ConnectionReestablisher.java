// Stand-in for the Zebra Link-OS SDK (not served): reopens a lost printer connection.
package com.zebra.sdk.comm;

import com.zebra.sdk.printer.PrinterReconnectionHandler;
import com.zebra.sdk.printer.ZebraPrinterLanguageUnknownException;
import com.zebra.sdk.printer.discovery.DiscoveryException;

import java.util.concurrent.TimeoutException;

public interface ConnectionReestablisher {
    void reestablishConnection(PrinterReconnectionHandler handler) throws ConnectionException, DiscoveryException, ZebraPrinterLanguageUnknownException, TimeoutException;
}
