package de.evlabex.epos.extension.spire.protocol;

import de.evlabex.epos.extension.spire.comm.TransmissionToken;
import de.evlabex.epos.extension.spire.exceptions.SpireMessageProcessException;
import de.evlabex.epos.extension.spire.protocol.builder.PosmateProtocolMessageBuilder;
import de.evlabex.epos.extension.spire.protocol.model.SpireProtocol_Message;

/**
 * Message 13.
 * <p/>
 * Put Spire to stand by status.
 */
public class StandByMessage_13 extends SpireProtocol_Message {

    /**
     * The incoming stand-by message has no fields to parse.
     */
    public StandByMessage_13(TransmissionToken token) throws SpireMessageProcessException {
        super(token, false, true);
    }

    /**
     * Prepares Spire to go to stand by mode (13) for the first time.
     *
     * @return byte array with message that can be sent to Spire.
     */
    public static byte[] buildFirstSwitchToStandByMode() {
        // The first stand-by request always uses sequence number 1.
        return buildSwitchToStandByMode(1);
    }

    /**
     * Prepares Spire to go to stand by mode (13).
     *
     * @param seq sequence number
     * @return byte array with message that can be sent to Spire.
     */
    public static byte[] buildSwitchToStandByMode(int seq) {
        // The request holds only the identifier and sequence number, with no payload.
        return new PosmateProtocolMessageBuilder(StandByMessage_13.Identifiers.STAND_BY_13.getValue(), seq)
                .create();
    }


}
