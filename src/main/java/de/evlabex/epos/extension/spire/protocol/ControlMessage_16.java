/*
 * Builds the outgoing control message and parses its reply, from which this class reads no fields.
 */
package de.evlabex.epos.extension.spire.protocol;

import de.evlabex.epos.extension.spire.comm.TransmissionToken;
import de.evlabex.epos.extension.spire.exceptions.SpireMessageProcessException;
import de.evlabex.epos.extension.spire.protocol.builder.PosmateProtocolMessageBuilder;
import de.evlabex.epos.extension.spire.protocol.model.SpireProtocol_Message;

public class ControlMessage_16 extends SpireProtocol_Message {

	public ControlMessage_16(TransmissionToken token) throws SpireMessageProcessException {
		super(token, false, true);
	}

	/**
	 * Writes three fields with addFS between them: the service bit mask as up to 3 digits, 2000 as
	 * up to 4 digits, and a fixed single digit 1.
	 */
	public static byte[] buildControlMessage(int sequenceNr, boolean androidPaySuport) {
		int serviceBitMask = 0;
		// The mask is 7 when the flag is set and 0 otherwise; no other values are produced here.
		if (androidPaySuport) serviceBitMask = 7;
		PosmateProtocolMessageBuilder builder = new PosmateProtocolMessageBuilder(Identifiers.CONTROL_16.getValue(), sequenceNr);
		return builder
			.addVariableNumeric(String.valueOf(serviceBitMask), 3).addFS()
			.addVariableNumeric(String.valueOf(2000), 4).addFS()
			.addFixedNumeric(String.valueOf(1), 1)
			.create();
	}

}
