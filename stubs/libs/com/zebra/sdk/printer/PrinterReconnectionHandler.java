// Stand-in for the Zebra Link-OS SDK (not served): told when a printer is back online.
package com.zebra.sdk.printer;

public interface PrinterReconnectionHandler {
    void printerOnline(ZebraPrinterLinkOs printer, String macAddress);
}
