/*
 * Builds the outgoing packet that announces a file to the terminal. Only the array's length is
 * written, not its bytes.
 */
package de.evlabex.accept.extension.thyron.packet;

import de.evlabex.accept.extension.thyron.EPOSPacket;
import de.evlabex.accept.extension.thyron.PacketType;


public class EPOS_FileDownload_62 extends EPOSPacket {

    /**
     * Announces a file: 62000 destination name, 62001 length, 62002 "1".
     */
    public EPOS_FileDownload_62(byte[] data, String destName) {
        super(PacketType.EPOS_FileDownload, 62, false, true, 3);
        setValue(62000, destName);
        // Only data.length is read. A null array throws NullPointerException here.
        setValue(62001, (long) data.length);
        setValue(62002, 1L);
    }
}
