/*
 * Requests and parses the block of EMV tags from the application label through the interface
 * device serial number. The request tags come from the static list, the reply is parsed for the
 * same ids, and each value is stored on the object from getSPDC. The CVM results value is also
 * passed to getCRC through setCvm.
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

public class AuthorizationSupplementary3 extends SpireProtocol_Message {

    private static List<EmvTag> tags = new ArrayList<>();
    private final Map<String, String> params;

    static {
        tags.add(EmvTag.APPLICATION_LABEL);
        tags.add(EmvTag.CDOL1);
        tags.add(EmvTag.CDOL2);
        tags.add(EmvTag.CRYPTOGRAM_INFORMATION_DATA);
        tags.add(EmvTag.CVM_LIST);
        tags.add(EmvTag.CVM_RESULTS);
        tags.add(EmvTag.DEDICATED_FILE_NAME);
        tags.add(EmvTag.INTERFACE_DEVICE_SERIAL_NUMBER);
    }


    public AuthorizationSupplementary3(TransmissionToken token) throws SpireMessageProcessException {
        super(token, true, false);

        // Ids are taken in list order, so the parsed ids match the tags that buildSupplementary
        // puts into the request.
        String tagsIds[] = new String[tags.size()];
        for (int i = 0; i < tags.size(); i++) {
            tagsIds[i] = tags.get(i).getId();
        }

        params = parseParams(tagsIds, data);
        for (EmvTag emvTag : tags) {
            String val = params.get(emvTag.getId());
            // Missing tags are stored as the string "null" instead of being skipped.
            getSPDC().addEmvTag(emvTag, val == null ? "null" : val);
        }

        // setCvm gets the raw map value, so it receives Java null, not "null", when CVM_RESULTS is
        // absent.
        getCRC().setCvm(params.get(EmvTag.CVM_RESULTS.getId()));
    }

    public static byte[] buildSupplementary(Identifiers identifiers, int messageNumber) {
        PosmateProtocolMessageBuilder builder = new PosmateProtocolMessageBuilder(identifiers.getValue(), messageNumber, Response.REQUIRE_SUPPLEMENTARY);
        // A copy of the static list is passed so that the builder cannot change the list shared by
        // every instance.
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
            result.append(value == null ? "null" : value);
            result.append(", \n");
        }
        return result.toString();
    }

}
