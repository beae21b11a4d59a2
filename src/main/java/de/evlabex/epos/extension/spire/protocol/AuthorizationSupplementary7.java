/*
 * Handles a second supplementary authorization reply, this one carrying seven EMV tags including
 * track 2 data, and builds the matching request. The static emvTags list sets the requested tags,
 * the keys read by parseParams and the lines printed by toStringData, all in one order. Every
 * value goes to the shared getSPDC() collector, and the track 2 value is stored a second time as
 * masked track 2 data.
 */
package de.evlabex.epos.extension.spire.protocol;

import de.evlabex.epos.extension.spire.comm.TransmissionToken;
import de.evlabex.epos.extension.spire.exceptions.SpireMessageProcessException;
import de.evlabex.epos.extension.spire.protocol.builder.PosmateProtocolMessageBuilder;
import de.evlabex.epos.extension.spire.protocol.model.SpireProtocol_Message;
import de.evlabex.epos.extension.spire.protocol.model.tags.EmvTag;
import de.evlabex.epos.util.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SuppressWarnings("Duplicates")
public class AuthorizationSupplementary7 extends SpireProtocol_Message {
	/**
	 * Changing this list changes the request, the parsing and the log output together, since all
	 * three iterate it.
	 */
	private static List<EmvTag> emvTags;

	static {
		emvTags = new ArrayList<>();
		emvTags.add(EmvTag.TERMINAL_TRANSACTION_QUALIFIERS);
		emvTags.add(EmvTag.CARD_TRANSACTION_QUALIFIERS);
		emvTags.add(EmvTag.CUSTOMER_EXCLUSEVE_DATA);
		emvTags.add(EmvTag.FORM_FACTOR_INDICATOR);
		emvTags.add(EmvTag.APPLICATION_CAPABILITIES_INFORMATION);
		emvTags.add(EmvTag.TERMINAL_RISK_MANAGEMENT_DATA);
		emvTags.add(EmvTag.TRACK_2_DATA);
	}

	private final Map<String, String> parsedValues;

	public AuthorizationSupplementary7(TransmissionToken token) throws SpireMessageProcessException {
		super(token, true, false);

		String[] emvIds = new String[emvTags.size()];
		for(int i = 0; i < emvTags.size(); i++){
			emvIds[i] = emvTags.get(i).getId();
		}
		parsedValues = parseParams(emvIds, data);
		for(EmvTag tag : emvTags){
			final String param = parsedValues.get(tag.getId());
			// Absent tags are recorded as the string "null" rather than left out.
			getSPDC().addEmvTag(tag, param == null ? "null" : param);
		}
		// The track 2 value is read again from the parsed map. The setter runs only for a
		// non-empty value, so a missing tag leaves the collector's masked track 2 field untouched
		// by this message.
		final String param = parsedValues.get(EmvTag.TRACK_2_DATA.getId());
		if (!TextUtils.isEmpty(param))
			getSPDC().setMaskedTract2Data(param);
	}

	public static byte[] buildSupplementary(Identifiers identifier, int sequenceNr) {

		PosmateProtocolMessageBuilder builder = new PosmateProtocolMessageBuilder(identifier.getValue(), sequenceNr, Response.REQUIRE_SUPPLEMENTARY);
		// Copies the list so the builder works on its own instance.
		builder.addTags(new ArrayList<>(emvTags));

		return builder.create();
	}

	@Override
	public String toStringData() {
		StringBuilder s = new StringBuilder();
		s.append("\n");
		for (EmvTag tag : emvTags) {
			s.append("     ").append(tag.toString() + ": ").append(parsedValues.get(tag.getId()) == null ? "null" : parsedValues.get(tag.getId())).append(", \n");
		}
		return s.toString();
	}
}
