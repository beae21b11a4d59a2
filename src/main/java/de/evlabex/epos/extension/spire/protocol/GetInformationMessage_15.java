/*
 * Requests device information and parses the reply into a serial number and a version number,
 * which are stored in the shared getCRC() collector.
 */
package de.evlabex.epos.extension.spire.protocol;

import de.evlabex.epos.extension.spire.comm.TransmissionToken;
import de.evlabex.epos.extension.spire.exceptions.SpireMessageProcessException;
import de.evlabex.epos.extension.spire.protocol.builder.PosmateProtocolMessageBuilder;
import de.evlabex.epos.extension.spire.protocol.model.SpireProtocol_Message;

public class GetInformationMessage_15 extends SpireProtocol_Message {
	private final String serialNumber;
	private final String versionNumber;

	public GetInformationMessage_15(TransmissionToken token) throws SpireMessageProcessException {
		super(token);
		// The first 8 bytes are the serial number and all remaining bytes the version, so data
		// must hold at least 8 bytes or the String constructor throws IndexOutOfBoundsException.
		// Bytes are decoded with the platform default charset.
		serialNumber = new String(data, 0, 8);
		versionNumber = new String(data, 8, data.length - 8);
		getCRC().setSerialNumber(serialNumber);
		getCRC().setVersionNumber(versionNumber);
	}

	/**
	 * The request carries no fields beyond the message identifier and the sequence number.
	 */
	public static byte[] buildGetInformationMessage(int sequenceNr) {
		return new PosmateProtocolMessageBuilder(Identifiers.GET_INFORMATION_15.getValue(), sequenceNr).create();
	}

	@Override
	public String toStringData() {
		return "serialNumber='" + serialNumber + '\'' +
			", versionNumber='" + versionNumber + '\'';
	}

}
