/*
 * Parses a supplementary authorization reply that carries three EMV tags, and builds the request
 * that asks for them. The static emvTags list drives all three paths: its order sets the tags that
 * buildSupplementary requests, the ids looked up in the parsed data, and the lines that
 * toStringData prints. Each parsed value is also pushed into the shared getSPDC() collector.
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

@SuppressWarnings("Duplicates")
public class AuthorizationSupplementary6 extends SpireProtocol_Message {
	/**
	 * Filled once in the static block, so adding a tag here requests, parses and logs it
	 * everywhere at once.
	 */
	private static List<EmvTag> emvTags;

	static {
		emvTags = new ArrayList<>();
		emvTags.add(EmvTag.ISSUER_CODE_TABLE_INDEX);
		emvTags.add(EmvTag.APP_PREFERRED_NAME);
		emvTags.add(EmvTag.SERVICE_CODE);
	}

	private final Map<String, String> parsedValues;

	public AuthorizationSupplementary6(TransmissionToken token) throws SpireMessageProcessException {
		super(token, true, false);

		// Ids are collected in list order, so parseParams looks up the same tags that
		// buildSupplementary requests.
		String[] emvIds = new String[emvTags.size()];
		for(int i = 0; i < emvTags.size(); i++){
			emvIds[i] = emvTags.get(i).getId();
		}
		parsedValues = parseParams(emvIds, data);
		for(EmvTag tag : emvTags){
			final String param = parsedValues.get(tag.getId());
			// A tag missing from the reply is stored as the literal string "null" rather than
			// skipped, so the collector gets one entry per tag.
			getSPDC().addEmvTag(tag, param == null ? "null" : param);
		}
	}

	public static byte[] buildSupplementary(Identifiers identifier, int sequenceNr) {

		PosmateProtocolMessageBuilder builder = new PosmateProtocolMessageBuilder(identifier.getValue(), sequenceNr, Response.REQUIRE_SUPPLEMENTARY);
		// A fresh copy is passed, so the builder never holds the static list itself.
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
