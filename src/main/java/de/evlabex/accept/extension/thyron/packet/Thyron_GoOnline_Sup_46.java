package de.evlabex.accept.extension.thyron.packet;

import de.evlabex.accept.extension.thyron.PacketType;
import de.evlabex.accept.extension.thyron.TerminalPacket;


/**
 * Values of the tags asked for by EPOS_GoOnline_Sup_46, under 46600.
 */
public class Thyron_GoOnline_Sup_46 extends TerminalPacket {

    public Thyron_GoOnline_Sup_46() {
        super(PacketType.Thyron_GoOnline_Sup, 46);
    }

    @Override
    public boolean enforceProcessing() {
        return true;
    }
}
