/*
 * Terminal initialisation answer, number 12, with no getters and no enforceProcessing override.
 */
package de.evlabex.accept.extension.thyron.packet;

import de.evlabex.accept.extension.thyron.PacketType;
import de.evlabex.accept.extension.thyron.TerminalPacket;


public class Thyron_Initialization_12 extends TerminalPacket {

    public Thyron_Initialization_12() {
        super(PacketType.Thyron_Initialize, 12);
    }
}
