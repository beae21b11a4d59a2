/*
 * Outgoing restart packet, number 14, with no value slots and no response code set.
 */
package de.evlabex.accept.extension.thyron.packet;

import de.evlabex.accept.extension.thyron.EPOSPacket;
import de.evlabex.accept.extension.thyron.PacketType;


public class EPOS_Restart_14 extends EPOSPacket {

    public EPOS_Restart_14() {
        super(PacketType.EPOS_Restart, 14, false, true, 0);
    }
}
