/*
 * Terminal restart answer, number 14, with no getters. It returns true from enforceProcessing.
 */
package de.evlabex.accept.extension.thyron.packet;

import de.evlabex.accept.extension.thyron.PacketType;
import de.evlabex.accept.extension.thyron.TerminalPacket;


public class Thyron_Restart_14 extends TerminalPacket {

    public Thyron_Restart_14() {
        super(PacketType.Thyron_Restart, 14);
    }

    @Override
    public boolean enforceProcessing() {
        return true;
    }
}
