/*
 * Outgoing packet 48 with no value slots and no response code set.
 */
package de.evlabex.accept.extension.thyron.packet;

import de.evlabex.accept.extension.thyron.EPOSPacket;
import de.evlabex.accept.extension.thyron.PacketType;


public class EPOS_TerminateTransaction_48 extends EPOSPacket {

    public EPOS_TerminateTransaction_48() {
        super(PacketType.EPOS_TerminateTransaction, 48, true, false, 0);
    }
}
