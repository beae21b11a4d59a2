/*
 * Requests and parses the block of EMV tags that covers transaction currency, date, time, type,
 * sequence counter, unpredictable number and merchant category code. Unlike the other
 * supplementary messages, the constructor only stores each parsed value on the object from getSPDC
 * and sets nothing else.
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

public class AuthorizationSupplementary5 extends SpireProtocol_Message {

    /**
     * Seven tags; their order fixes both the ids passed to parseParams and the list handed to the
     * builder.
     */
    private static List<EmvTag> tags = new ArrayList<>();
    private final Map<String, String> params;

    static {
        tags.add(EmvTag.TRANSACTION_CURRENCY_CODE);
        tags.add(EmvTag.TRANSACTION_DATE);
        tags.add(EmvTag.TRANSACTION_SEQUENCE_COUNTER);
        tags.add(EmvTag.TRANSACTION_TYPE);
        tags.add(EmvTag.UNPREDICTABLE_NUMBER);
        tags.add(EmvTag.MERCHANT_CATEGORY_CODE);
        tags.add(EmvTag.TRANSACTION_TIME);
    }


    public AuthorizationSupplementary5(TransmissionToken token) throws SpireMessageProcessException {
        super(token, true, false);

        String tagsIds[] = new String[tags.size()];
        for (int i = 0; i < tags.size(); i++) {
            tagsIds[i] = tags.get(i).getId();
        }

        params = parseParams(tagsIds, data);
        for (EmvTag emvTag : tags) {
            String val = params.get(emvTag.getId());
            // Absent tags are stored as the string "null", so a missing transaction time shows up
            // as that text rather than being left out.
            getSPDC().addEmvTag(emvTag, val == null ? "null" : val);
        }
    }

    public static byte[] buildSupplementary(Identifiers identifiers, int messageNumber) {
        PosmateProtocolMessageBuilder builder = new PosmateProtocolMessageBuilder(identifiers.getValue(), messageNumber, Response.REQUIRE_SUPPLEMENTARY);
        builder.addTags(new ArrayList<>(tags));
        return builder.create();
    }

    @Override
    public String toStringData() {
        // The output starts with a newline, then gives one indented "tag: value, " line per tag in
        // list order.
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
