/*
 * Requests and parses the block of EMV tags that covers application ids, amounts, the cryptogram
 * and the interchange profile. Besides storing each tag on the object from getSPDC, the
 * constructor works out the gratuity from the authorised amount. It also uses the cryptogram, the
 * interchange profile and getCRC's ICC online flag to decide whether a contactless read must be
 * switched to magstripe contactless.
 */
package de.evlabex.epos.extension.spire.protocol;

import de.evlabex.epos.extension.spire.CardReadController;
import de.evlabex.epos.extension.spire.comm.TransmissionToken;
import de.evlabex.epos.extension.spire.exceptions.SpireMessageProcessException;
import de.evlabex.epos.extension.spire.protocol.builder.PosmateProtocolMessageBuilder;
import de.evlabex.epos.extension.spire.protocol.model.SpireProtocol_Message;
import de.evlabex.epos.extension.spire.protocol.model.tags.EmvTag;
import de.evlabex.epos.util.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AuthorizationSupplementary2 extends SpireProtocol_Message {

    private static List<EmvTag> tags = new ArrayList<>();
    private final Map<String, String> params;

    static {
        tags.add(EmvTag.AID_CARD);
        tags.add(EmvTag.AID_TERMINAL);
        tags.add(EmvTag.AMOUNT_AUTHORISED_NUMERIC);
        tags.add(EmvTag.AMOUNT_OTHER_NUMERIC);
        tags.add(EmvTag.APP_CRYPTOGRAM);
        tags.add(EmvTag.APP_TRANSACTION_COUNTER);
        tags.add(EmvTag.APP_VERSION_NUMBER_TERMINAL);
        tags.add(EmvTag.APPLICATION_INTERCHANGE_PROFILE);
    }

    public AuthorizationSupplementary2(TransmissionToken token) throws SpireMessageProcessException {
        super(token, true, false);

        String tagsIds[] = new String[tags.size()];
        for (int i = 0; i < tags.size(); i++) {
            tagsIds[i] = tags.get(i).getId();
        }

        params = parseParams(tagsIds, data);
        for (EmvTag emvTag : tags) {
            String val = params.get(emvTag.getId());
            getSPDC().addEmvTag(emvTag, val == null ? "null" : val);
        }
        // The gratuity is the authorised amount minus the amount already held by getSPDC: with
        // 000000001250 authorised and 1000 held, it is 250. A missing or non-numeric amount tag
        // makes Long.valueOf throw NumberFormatException out of the constructor.
        getSPDC().setGratuityAmount(Long.valueOf(params.get(EmvTag.AMOUNT_AUTHORISED_NUMERIC.getId()))
                - getSPDC().getAmount());

        // True only when getCRC reports ICC online authentication and either no cryptogram came
        // back or isOfflineCapable returns true for the profile.
        boolean isOnlineOnly = (params.get(EmvTag.APP_CRYPTOGRAM.getId()) == null
                || isOfflineCapable(params.get(EmvTag.APPLICATION_INTERCHANGE_PROFILE.getId()))) && getCRC().isIccOnlineAuthentication();
        if (getCRC().isState(CardReadController.CardEntryState.CONTACT_LESS)  && isOnlineOnly) {
            // The entry mode tag, which AuthorizationSupplementary1 also stores, is added again
            // with the changed entry mode, and an empty PAN is replaced through setEmptyPan.
            getCRC().setPosEntryModeAsMagstripeContactless();
            getSPDC().addEmvTag(EmvTag.POINT_OF_SERVICE_ENTRY_MODE, getCRC().getPosEntryMode().getEntryMode());

            if (TextUtils.isEmpty(getSPDC().getPan())) {
                getSPDC().setEmptyPan();
            }
        }
        if (getSPDC().isAmex() && isOnlineOnly) {
            getCRC().setMagstripeContactlessForAmex(true);
        }
    }

    public static byte[] buildSupplementary(Identifiers identifiers, int messageNumber) {
        PosmateProtocolMessageBuilder builder = new PosmateProtocolMessageBuilder(identifiers.getValue(), messageNumber, Response.REQUIRE_SUPPLEMENTARY);
        builder.addTags(new ArrayList<>(tags));
        return builder.create();
    }


    private boolean isOfflineCapable(String appInterchangeProfile) {
        if (TextUtils.isEmpty(appInterchangeProfile)) {
            return false;
        }
        // Takes the third hex digit, the high nibble of the second profile byte. For "1980" that
        // digit is 8, so the result is false; "1900" gives 0 and true. A value shorter than three
        // characters makes substring throw.
        int byte2 = Integer.parseInt(appInterchangeProfile.substring(2, 3), 16);
        return byte2 < 8; // if MSB isnt set, offline is capable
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
