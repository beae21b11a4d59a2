/*
 * Outgoing reply with number 42 that carries only the given response code and declares no value
 * slots.
 */
package de.evlabex.accept.extension.thyron.packet;

import de.evlabex.accept.extension.thyron.EPOSPacket;
import de.evlabex.accept.extension.thyron.PacketType;


public class EPOS_GetTransactionAppData_42 extends EPOSPacket {

    public EPOS_GetTransactionAppData_42(ResponseCode responseCode) {
        super(PacketType.EPOS_GetTransactionAppData, 42, true, false, 0);
        setResponseCode(responseCode);
    }
}
