/*
 * Outgoing packet 54 with no value slots. It sets no response code or values.
 */
package de.evlabex.accept.extension.thyron.packet;

import de.evlabex.accept.extension.thyron.EPOSPacket;
import de.evlabex.accept.extension.thyron.PacketType;


public class EPOS_SignatureVerified_54 extends EPOSPacket {

    public EPOS_SignatureVerified_54() {
        super(PacketType.EPOS_SignatureVerified, 54, true, false, 0);
    }
}
