/*
 * Requests and parses the block of EMV tags from issuer application data through track 2
 * equivalent data. Every tag except TRACK_2_EQV_DATA is stored on the object from getSPDC as an
 * EMV tag. TRACK_2_EQV_DATA is stored only through setMaskedTract2Data.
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

public class AuthorizationSupplementary4 extends SpireProtocol_Message {

    private static List<EmvTag> tags = new ArrayList<>();
    private final Map<String, String> params;

    static {
        tags.add(EmvTag.ISSUER_APPLICATION_DATA);
        tags.add(EmvTag.MERCHANT_IDENTIFIER);
        tags.add(EmvTag.PAN_SEQUENCE_NUMBER);
        tags.add(EmvTag.TDOL);
        tags.add(EmvTag.TERMINAL_CAPABILITIES);
        tags.add(EmvTag.TERMINAL_COUNTRY_CODE);
        tags.add(EmvTag.TERMINAL_TYPE);
        tags.add(EmvTag.TRACK_2_EQV_DATA);
    }


    public AuthorizationSupplementary4(TransmissionToken token) throws SpireMessageProcessException {
        super(token, true, false);

        // The track 2 id stays in the parse list even though the loop below skips it, because
        // setMaskedTract2Data and toStringData still use its value.
        String tagsIds[] = new String[tags.size()];
        for (int i = 0; i < tags.size(); i++) {
            tagsIds[i] = tags.get(i).getId();
        }

        params = parseParams(tagsIds, data);
        for (EmvTag emvTag : tags) {
            if(emvTag == EmvTag.TRACK_2_EQV_DATA){
                continue;//stored below as masked track 2 data
            }
            String val = params.get(emvTag.getId());
            getSPDC().addEmvTag(emvTag, val == null ? "null" : val);
        }

        // Receives Java null when the tag is absent, unlike the EMV tags above, which get the
        // string "null".
        getSPDC().setMaskedTract2Data(params.get(EmvTag.TRACK_2_EQV_DATA.getId()));
    }


    /**
     * The request still lists TRACK_2_EQV_DATA, because the static list is sent unchanged.
     */
    public static byte[] buildSupplementary(Identifiers identifiers, int messageNumber) {
        PosmateProtocolMessageBuilder builder = new PosmateProtocolMessageBuilder(identifiers.getValue(), messageNumber, Response.REQUIRE_SUPPLEMENTARY);
        builder.addTags(new ArrayList<>(tags));
        return builder.create();
    }

    @Override
    public String toStringData() {
        StringBuilder result = new StringBuilder();
        result.append('\n');
        // Unlike the storage loop, this prints every listed tag including TRACK_2_EQV_DATA, and
        // shows missing ones as null.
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
