/*
 * Outgoing stand-by packet, number 13, with no value slots and nothing set.
 */
package de.evlabex.accept.extension.thyron.packet;

import de.evlabex.accept.extension.thyron.EPOSPacket;
import de.evlabex.accept.extension.thyron.PacketType;


public class EPOS_StandBy_13 extends EPOSPacket {

    public EPOS_StandBy_13() {
        super(PacketType.EPOS_StandBy, 13, false, true, 0);
    }
}
