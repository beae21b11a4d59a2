/*
 * Outgoing packet 50 with one value slot. It passes fixed flags to EPOSPacket and sets no values
 * itself.
 */
package de.evlabex.accept.extension.thyron.packet;

import de.evlabex.accept.extension.thyron.EPOSPacket;
import de.evlabex.accept.extension.thyron.PacketType;


public class EPOS_GetCashbackAmount_50 extends EPOSPacket {

    public EPOS_GetCashbackAmount_50() {
        super(PacketType.EPOS_GetCashbackAmount, 50, true, false, 1);
    }
}
