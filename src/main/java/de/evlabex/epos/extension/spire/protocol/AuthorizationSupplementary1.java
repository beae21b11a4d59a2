/*
 * Requests and parses one block of EMV tags in a supplementary authorization step.
 * buildSupplementary encodes a REQUIRE_SUPPLEMENTARY request that names the tags in the static
 * list. The constructor parses the reply for the same tag ids plus a KEY_SERIAL_NUMBER field and
 * stores them on the object returned by getSPDC.
 */
package de.evlabex.epos.extension.spire.protocol;

import de.evlabex.epos.extension.spire.comm.TransmissionToken;
import de.evlabex.epos.extension.spire.exceptions.SpireMessageProcessException;
import de.evlabex.epos.extension.spire.protocol.builder.PosmateProtocolMessageBuilder;
import de.evlabex.epos.extension.spire.protocol.model.SpireProtocol_Message;
import de.evlabex.epos.extension.spire.protocol.model.tags.EmvTag;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AuthorizationSupplementary1 extends SpireProtocol_Message {

    /**
     * Used both to build the request and to parse the reply, so a tag added here is requested and
     * also read back; its order is the order in which ids reach the builder and the parser.
     */
    private static List<EmvTag> tags = new ArrayList<>();
    private final Map<String, String> params;

    static {
        tags.add(EmvTag.CARDHOLDER_NAME);
        tags.add(EmvTag.TC_HASH_VALUE);
        tags.add(EmvTag.TRANSACTION_STATUS_INFORMATION);
        tags.add(EmvTag.TERMINAL_VERIFICATION_RESULTS);
        tags.add(EmvTag.TERMINAL_IDENTIFICATION);
        tags.add(EmvTag.POINT_OF_SERVICE_ENTRY_MODE);
        tags.add(EmvTag.ADDITIONAL_TERMINAL_CAPABILITIES);
        tags.add(EmvTag.THYRON_ENCRYPTED_TRACK2);
    }


    public AuthorizationSupplementary1(TransmissionToken token) throws SpireMessageProcessException {
        super(token, true, false);

        // One extra slot at the end holds KEY_SERIAL_NUMBER, which is parsed from the reply but is
        // not among the tags that buildSupplementary requests; with eight tags the array has nine
        // ids, and index 8 is the key serial number.
        String tagsIds[] = new String[tags.size() + 1];
        for (int i = 0; i < tags.size(); i++) {
            tagsIds[i] = tags.get(i).getId();
        }
        tagsIds[tagsIds.length - 1] = "KEY_SERIAL_NUMBER";
        params = parseParams(tagsIds, data);

        for (EmvTag emvTag : tags) {
            String val = params.get(emvTag.getId());
            // A missing value is stored as the string "null", while the setters below receive the
            // raw map value, which may be Java null.
            getSPDC().addEmvTag(emvTag, val == null ? "null" : val);
        }

        getSPDC().setEncryptedCardTrack2Data(params.get(EmvTag.THYRON_ENCRYPTED_TRACK2.getId()));
        getSPDC().setDukptKeySerialNumber(params.get("KEY_SERIAL_NUMBER"));
        getSPDC().setCardholderName(params.get(EmvTag.CARDHOLDER_NAME.getId()));

    }

    public static byte[] buildSupplementary(Identifiers identifiers, int messageNumber) {
        PosmateProtocolMessageBuilder builder = new PosmateProtocolMessageBuilder(identifiers.getValue(), messageNumber, Response.REQUIRE_SUPPLEMENTARY);
        builder.addTags(new ArrayList<>(tags));
        return builder.create();
    }

    @Override
    public String toStringData() {
        StringBuilder result = new StringBuilder();
        result.append('\n');
        for (EmvTag tag : tags) {
            String value = params.get(tag.getId());
            result.append("     ");
            result.append(tag.toString());
            result.append(": ");
            result.append(value == null? "null":value);
            result.append(", \n");
        }
        return result.toString();
    }

}
