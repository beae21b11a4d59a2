/*
 * Terminal packet 42 with no getters of its own. It returns true from enforceProcessing.
 */
package de.evlabex.accept.extension.thyron.packet;

import de.evlabex.accept.extension.thyron.PacketType;
import de.evlabex.accept.extension.thyron.TerminalPacket;


/**
 * 42500 application identifier.
 */
public class Thyron_GetTransactionAppData_42 extends TerminalPacket {

    public Thyron_GetTransactionAppData_42() {
        super(PacketType.Thyron_GetTransactionAppData, 42);
    }

    @Override
    public boolean enforceProcessing() {
        return true;
    }
}
