package de.evlabex.epos.extension.spire.protocol;

import de.evlabex.epos.extension.spire.comm.TransmissionToken;
import de.evlabex.epos.extension.spire.exceptions.SpireMessageProcessException;
import de.evlabex.epos.extension.spire.protocol.builder.PosmateProtocolMessageBuilder;
import de.evlabex.epos.extension.spire.protocol.model.SpireProtocol_Message;

/**
 * Message 54.
 * <p/>
 * Spire sends signature verification request.
 */
public class SignatureVerification_54 extends SpireProtocol_Message {

    /**
     * Confirmation status.
     */
    private boolean confirmed = false;

    public SignatureVerification_54(TransmissionToken token) throws SpireMessageProcessException {
        super(token, true, true);

        // Only the exact value "1" confirms the signature. A missing or different value leaves it
        // unconfirmed.
        confirmed = "1".equals(
                parseParams(
                        new String[]{"SIGNATURE_VERIFICATION_RESULT"},
                        data
                ).get("SIGNATURE_VERIFICATION_RESULT")
        );

        getCRC().setSignatureConfirmed(confirmed);
    }


    /**
     * Prepares signature verification response (54) for Spire.
     *
     * @param seq sequence number
     * @return byte array with message that can be sent to Spire.
     */
    public static byte[] buildSignatureVerification(int seq) {
        // The acknowledgement carries SUCCESS and no payload, whatever the verification result
        // was.
        return new PosmateProtocolMessageBuilder(Identifiers.SIGNATURE_VERIFIED_54.getValue(), seq, Response.SUCCESS)
            .create();
    }

    @Override
    public String toStringData() {
        return "\n" +
                "     confirmed='" + confirmed + "'\n";
    }
}
