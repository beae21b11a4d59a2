package de.evlabex.accept.extension.thyron.packet;

import de.evlabex.accept.extension.thyron.EPOSPacket;
import de.evlabex.accept.extension.thyron.PacketType;


/**
 * Asks for the terminal's serial number and firmware version.
 */
public class EPOS_GetInformation_15 extends EPOSPacket {

    public EPOS_GetInformation_15() {
        super(PacketType.EPOS_GetInformation, 15, false, true, 0);
    }
}
