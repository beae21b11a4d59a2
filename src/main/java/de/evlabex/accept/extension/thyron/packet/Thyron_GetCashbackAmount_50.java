/*
 * Terminal packet 50 with no getters. Its only behaviour is returning true from enforceProcessing.
 */
package de.evlabex.accept.extension.thyron.packet;

import de.evlabex.accept.extension.thyron.PacketType;
import de.evlabex.accept.extension.thyron.TerminalPacket;


public class Thyron_GetCashbackAmount_50 extends TerminalPacket {

    public Thyron_GetCashbackAmount_50() {
        super(PacketType.Thyron_GetCashbackAmount, 50);
    }

    @Override
    public boolean enforceProcessing() {
        return true;
    }
}
