/*
 * Terminal information answer, number 15. It adds no getters and does not override
 * enforceProcessing.
 */
package de.evlabex.accept.extension.thyron.packet;

import de.evlabex.accept.extension.thyron.PacketType;
import de.evlabex.accept.extension.thyron.TerminalPacket;


/**
 * 15500 serial number, 15501 firmware version.
 */
public class Thyron_GetInformation_15 extends TerminalPacket {

    public Thyron_GetInformation_15() {
        super(PacketType.Thyron_GetInformation, 15);
    }
}
