/*
 * Terminal packet 47 that carries the supplementary tag values. It adds no getters and returns
 * true from enforceProcessing.
 */
package de.evlabex.accept.extension.thyron.packet;

import de.evlabex.accept.extension.thyron.PacketType;
import de.evlabex.accept.extension.thyron.TerminalPacket;


/**
 * Values of the tags asked for by EPOS_CompleteTransaction_Sup_47, under 47600.
 */
public class Thyron_CompleteTransaction_Sup_47 extends TerminalPacket {

    public Thyron_CompleteTransaction_Sup_47() {
        super(PacketType.Thyron_CompleteTransaction_Sup, 47);
    }

    @Override
    public boolean enforceProcessing() {
        return true;
    }
}
