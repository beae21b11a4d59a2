/*
 * Parses an incoming message 46, in which the terminal asks the POS to take the transaction
 * online. It copies the card scheme, gratuity, encrypted PIN and key serial number into the shared
 * SPDC object and marks the CRC as approved. The static builder encodes the outcome of that online
 * step from a GoOnlineResponse_46Data: first the result and issuer codes, then five optional hex
 * fields, each closed by a separator. IssuerResult and IssuerResponse supply the single-digit
 * codes written into the reply.
 */
package de.evlabex.epos.extension.spire.protocol;

import de.evlabex.epos.extension.spire.comm.TransmissionToken;
import de.evlabex.epos.extension.spire.exceptions.SpireMessageProcessException;
import de.evlabex.epos.extension.spire.protocol.builder.PosmateProtocolMessageBuilder;
import de.evlabex.epos.extension.spire.protocol.model.GoOnlineResponse_46Data;
import de.evlabex.epos.extension.spire.protocol.model.SpireProtocol_Message;
import de.evlabex.epos.util.TextUtils;

import java.util.Map;

/**
 * Message 46.
 * <p/>
 * Asks POS to go online and present transaction to device issuer.
 */
public class GoOnlineMessage_46 extends SpireProtocol_Message {

    /**
     * Single-digit outcome of the online attempt; the codes skip 3 and 4, so from returns null for
     * them and for any other unlisted value.
     */
    public enum IssuerResult {
        UNABLE_TO_GO_ONLINE(0),
        FAILED_TO_GET_RESPONSE(1),
        SUCCESS(2),
        FAILED_TO_GET_EFT_RESPONSE(5),
        SUCCESS_EFT(6);

        private int value;

        IssuerResult(int value) {
            this.value = value;
        }

        public static IssuerResult from(int value) {
            for (IssuerResult response : IssuerResult.values()) {
                if (response.value == value) {
                    return response;
                }
            }
            return null;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Issuer decision codes start at 1; from yields null for 0 or anything above 3.
     */
    public enum IssuerResponse {
        APPROVED(1),
        DECLINED(2),
        REFERRED(3);

        private int value;

        IssuerResponse(int value) {
            this.value = value;
        }

        public static IssuerResponse from(int value) {
            for (IssuerResponse response : IssuerResponse.values()) {
                if (response.value == value) {
                    return response;
                }
            }
            return null;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Application Identifier - identifier of card which was used for transaction (card scheme).
     */
    private String applicationIdentifier;

    /**
     * Advice Required - terminal notifies the merchant that this transaction requires follow-up, and takes care that
     * the card issuer is notified of the transaction at a later time.
     */
    private boolean adviceRequired;

    /**
     * Gratuity amount - amount of gratuity added to the transaction.
     */
    private long gratuityAmount;

    /**
     * Encrypted PIN - PIN entered on the terminal.
     */
    private String encryptedPin;

    /**
     * DUKPT Key Serial Number.
     */
    private String dukptKeySerialNumber;

    /**
     * Reads five named parameters from the payload and pushes four of them into shared state;
     * adviceRequired stays on this message and appears only in toStringData.
     */
    public GoOnlineMessage_46(TransmissionToken token) throws SpireMessageProcessException {
        super(token, true, false);

        Map<String, String> vals = parseParams(
                new String[]{"applicationIdentifier", "adviceRequired", "gratuityAmount", "encryptedPin",
                        "dukptKeySerialNumber"},
                data
        );

        applicationIdentifier = vals.get("applicationIdentifier");
        // Only the exact text "1" counts as true; "0" or any other value gives false.
        adviceRequired = vals.get("adviceRequired").equals("1");
        // A missing or non-numeric gratuity falls back to 0, because Long.valueOf throws
        // NumberFormatException for null as well as for bad text.
        try {
            gratuityAmount = Long.valueOf(vals.get("gratuityAmount"));
        } catch (NumberFormatException e) {
            gratuityAmount = 0;
        }
        encryptedPin = vals.get("encryptedPin");
        dukptKeySerialNumber = vals.get("dukptKeySerialNumber");

        getSPDC().setApplicationIdentifier(applicationIdentifier);
        // Approval is set on receipt of this message regardless of its content, before any issuer
        // answer exists.
        getCRC().setApproved(true);
        // Only a positive gratuity is stored, so 0 or an unparsable value leaves the SPDC gratuity
        // untouched.
        if (gratuityAmount > 0) {
            getSPDC().setGratuityAmount(gratuityAmount);
        }
        getSPDC().setEncryptedPin(encryptedPin);
        getSPDC().setDukptKeySerialNumber(dukptKeySerialNumber);
    }


    /**
     * Prepares transaction response for GoOnlineMessage_46
     *
     * @param sequenceNo       sequence number
     * @param responseData     response parameters
     * @return byte array with the message for Spire.
     */
    public static byte[] buildGoOnlineResponse(int sequenceNo, GoOnlineResponse_46Data responseData) {
        // The status is SUCCESS only when the data came from the backend, otherwise ABORT; the
        // result digit is always written, for example SUCCESS gives "2".
        PosmateProtocolMessageBuilder builder =
                new PosmateProtocolMessageBuilder(
                        Identifiers.GO_ONLINE_46.getValue(),
                        sequenceNo,
                        responseData.isResponseFromBackend() ? Response.SUCCESS : Response.ABORT
                ).addFixedNumeric(Integer.toString(responseData.getResult().getValue()), 1);

        // The issuer response digit and the authorisation code of up to two characters share the
        // first field with the result. Each is skipped when absent, so a result of
        // UNABLE_TO_GO_ONLINE with neither can leave just "0" before the separator.
        if (responseData.getIssuerResponse() != null)
            builder.addFixedNumeric(
                    Integer.toString(responseData.getIssuerResponse().getValue()),
                    1
            );

        if (!TextUtils.isEmpty(responseData.getIssuerAuthorisationResponseCode()))
            builder.addVariableAlpha(
                    responseData.getIssuerAuthorisationResponseCode(),
                    2
            );

        // From here on, each optional hex field is followed by a separator whether or not it was
        // written. This keeps the positions fixed for the authentication data (up to 32), the
        // issuer script (up to 256) and the three encrypted keys (up to 128 each).
        builder.addFS();

        if (!TextUtils.isEmpty(responseData.getIssuerAuthenticationData()))
            builder.addVariableHex(responseData.getIssuerAuthenticationData(), 32);

        builder.addFS();

        if (!TextUtils.isEmpty(responseData.getIssuerScript()))
            builder.addVariableHex(responseData.getIssuerScript(), 256);

        builder.addFS();

        if (!TextUtils.isEmpty(responseData.getEncryptedDataKey()))
            builder.addVariableHex(responseData.getEncryptedDataKey(), 128);

        builder.addFS();

        if (!TextUtils.isEmpty(responseData.getEncryptedMacKey()))
            builder.addVariableHex(responseData.getEncryptedMacKey(), 128);

        builder.addFS();

        if (!TextUtils.isEmpty(responseData.getEncryptedPinKey()))
            builder.addVariableHex(responseData.getEncryptedPinKey(), 128);


        builder.addFS();

        return builder.create();
    }

    @Override
    public String toStringData() {
        // Multi-line log text, one indented field per line.
        return
                "\n" +
                        "     applicationIdentifier='" + applicationIdentifier + "'\n" +
                        "     adviceRequired=" + adviceRequired + "\n" +
                        "     gratuityAmount=" + gratuityAmount + "\n" +
                        "     encryptedPin='" + encryptedPin + "'\n" +
                        "     dukptKeySerialNumber='" + dukptKeySerialNumber + "'\n";
    }
}
