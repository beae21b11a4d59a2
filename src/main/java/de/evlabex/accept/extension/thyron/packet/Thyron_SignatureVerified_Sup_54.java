/*
 * Terminal packet 54 that carries the supplementary tag values. It has no getters and returns true
 * from enforceProcessing.
 */
package de.evlabex.accept.extension.thyron.packet;

import de.evlabex.accept.extension.thyron.PacketType;
import de.evlabex.accept.extension.thyron.TerminalPacket;


/**
 * Values of the tags asked for by EPOS_SignatureVerified_Sup_54, under 54600.
 */
public class Thyron_SignatureVerified_Sup_54 extends TerminalPacket {

    public Thyron_SignatureVerified_Sup_54() {
        super(PacketType.Thyron_SignatureVerified_Sup, 54);
    }

    @Override
    public boolean enforceProcessing() {
        return true;
    }
}
