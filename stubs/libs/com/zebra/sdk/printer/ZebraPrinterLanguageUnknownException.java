// Stand-in for the Zebra Link-OS SDK (not served): the printer's control language is unknown.
package com.zebra.sdk.printer;

public class ZebraPrinterLanguageUnknownException extends Exception {
    public ZebraPrinterLanguageUnknownException(String message) {
        super(message);
    }
}
