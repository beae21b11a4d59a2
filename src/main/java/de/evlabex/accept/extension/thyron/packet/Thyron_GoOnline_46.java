package de.evlabex.accept.extension.thyron.packet;

import de.evlabex.accept.extension.thyron.PacketType;
import de.evlabex.accept.extension.thyron.TerminalPacket;


/**
 * 46500 card data (application identifier), 46501 amount, 46502 gratuity, 46503 encrypted PIN, 46504 PIN KSN.
 */
public class Thyron_GoOnline_46 extends TerminalPacket {

    public Thyron_GoOnline_46() {
        super(PacketType.Thyron_GoOnline, 46);
    }

    @Override
    public boolean enforceProcessing() {
        return true;
    }
}
