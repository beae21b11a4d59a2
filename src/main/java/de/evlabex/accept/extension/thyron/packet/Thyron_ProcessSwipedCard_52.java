package de.evlabex.accept.extension.thyron.packet;

import de.evlabex.accept.extension.thyron.PacketType;
import de.evlabex.accept.extension.thyron.TerminalPacket;


/**
 * 52500 ICC fallback, 52501 masked track 2, 52502 encrypted track 2, 52503 KSN, 52504 gratuity, 52505 encrypted PIN, 52506 PIN KSN.
 */
public class Thyron_ProcessSwipedCard_52 extends TerminalPacket {

    public Thyron_ProcessSwipedCard_52() {
        super(PacketType.Thyron_ProcessSwipedCard, 52);
    }

    @Override
    public boolean enforceProcessing() {
        return true;
    }
}
