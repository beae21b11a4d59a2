/*
 * Terminal stand-by answer, number 13, with no getters and no enforceProcessing override.
 */
package de.evlabex.accept.extension.thyron.packet;

import de.evlabex.accept.extension.thyron.PacketType;
import de.evlabex.accept.extension.thyron.TerminalPacket;


public class Thyron_StandBy_13 extends TerminalPacket {

    public Thyron_StandBy_13() {
        super(PacketType.Thyron_StandBy, 13);
    }
}
