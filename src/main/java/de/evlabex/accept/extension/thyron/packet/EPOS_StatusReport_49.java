/*
 * Outgoing reply to a terminal status report, carrying only the given response code and no value
 * slots.
 */
package de.evlabex.accept.extension.thyron.packet;

import de.evlabex.accept.extension.thyron.EPOSPacket;
import de.evlabex.accept.extension.thyron.PacketType;


public class EPOS_StatusReport_49 extends EPOSPacket {

    public EPOS_StatusReport_49(ResponseCode responseCode) {
        super(PacketType.EPOS_StatusReport, 49, true, false, 0);
        setResponseCode(responseCode);
    }
}
