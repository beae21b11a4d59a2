/*
 * Terminal packet 54 whose getter reports whether the digit in slot 54500 equals 1. It returns
 * true from enforceProcessing.
 */
package de.evlabex.accept.extension.thyron.packet;

import de.evlabex.accept.extension.thyron.PacketType;
import de.evlabex.accept.extension.thyron.TerminalPacket;


/**
 * 54500: 1 when the attendant accepted the signature.
 */
public class Thyron_SignatureVerified_54 extends TerminalPacket {

    public Thyron_SignatureVerified_54() {
        super(PacketType.Thyron_SignatureVerified, 54);
    }

    @Override
    public boolean enforceProcessing() {
        return true;
    }

    public boolean verifySuccess() {
        // Any value other than 1, including 0, counts as not verified.
        return digit(54500) == 1;
    }
}
