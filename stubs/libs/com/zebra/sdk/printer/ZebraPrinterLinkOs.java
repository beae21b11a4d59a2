// Stand-in for the Zebra Link-OS SDK (not served): a Link-OS printer on an open connection.
package com.zebra.sdk.printer;

import com.zebra.sdk.comm.Connection;
import com.zebra.sdk.comm.ConnectionException;

public interface ZebraPrinterLinkOs {
    Connection getConnection();

    void setSetting(String setting, String value) throws ConnectionException;
}
