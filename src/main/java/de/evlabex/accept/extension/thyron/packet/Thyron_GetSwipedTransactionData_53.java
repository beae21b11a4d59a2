/*
 * Terminal packet 53 whose single getter returns the string in slot 53500. It returns true from
 * enforceProcessing.
 */
package de.evlabex.accept.extension.thyron.packet;

import de.evlabex.accept.extension.thyron.PacketType;
import de.evlabex.accept.extension.thyron.TerminalPacket;


/**
 * 53500 masked track 2.
 */
public class Thyron_GetSwipedTransactionData_53 extends TerminalPacket {

    public Thyron_GetSwipedTransactionData_53() {
        super(PacketType.Thyron_GetSwipedTransactionData, 53);
    }

    @Override
    public boolean enforceProcessing() {
        return true;
    }

    public String getMaskedTrack2() {
        return getString(53500);
    }
}
