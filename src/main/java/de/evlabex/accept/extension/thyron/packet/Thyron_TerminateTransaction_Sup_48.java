/*
 * Terminal packet 48 that carries the supplementary tag values. It has no getters and returns true
 * from enforceProcessing.
 */
package de.evlabex.accept.extension.thyron.packet;

import de.evlabex.accept.extension.thyron.PacketType;
import de.evlabex.accept.extension.thyron.TerminalPacket;


/**
 * Values of the tags asked for by EPOS_TerminateTransaction_Sup_48, under 48600.
 */
public class Thyron_TerminateTransaction_Sup_48 extends TerminalPacket {

    public Thyron_TerminateTransaction_Sup_48() {
        super(PacketType.Thyron_TerminateTransaction_Sup, 48);
    }

    @Override
    public boolean enforceProcessing() {
        return true;
    }
}
