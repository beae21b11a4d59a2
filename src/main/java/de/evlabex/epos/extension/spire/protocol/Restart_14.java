package de.evlabex.epos.extension.spire.protocol;

import de.evlabex.epos.extension.spire.comm.TransmissionToken;
import de.evlabex.epos.extension.spire.exceptions.SpireMessageProcessException;
import de.evlabex.epos.extension.spire.protocol.builder.PosmateProtocolMessageBuilder;
import de.evlabex.epos.extension.spire.protocol.model.SpireProtocol_Message;

/**
 * Message 14.
 * <p/>
 * Asks the terminal to restart.
 */
public class Restart_14 extends SpireProtocol_Message
{

    /**
     * The incoming restart message has no fields to parse.
     */
    public Restart_14(TransmissionToken token) throws SpireMessageProcessException {
        super(token, false, true);
    }

    /**
     * Prepares restart request (14).
     *
     * @param seq                        sequence number
     * @return byte array with message that can be sent to Spire.
     */
    public static byte[] buildRestart(int seq) {
        // The request holds only the identifier and sequence number, with no payload.
        return new PosmateProtocolMessageBuilder(Identifiers.RESTART_14.getValue(), seq)
                .create();
    }
}
