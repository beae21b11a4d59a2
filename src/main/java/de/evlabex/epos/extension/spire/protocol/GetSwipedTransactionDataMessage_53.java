/*
 * Parses swiped card data, namely masked track 2, encrypted track 2 and a DUKPT key serial number
 * or initial vector, into the shared getSPDC() collector. It also builds the reply that carries
 * the amount and a constraint bit field. The constructor then has getCRC() decide whether to ask
 * for a PIN from the collector's BIN and service code, and buildGetSwipedTransactionData reads
 * that decision back into the online PIN bit.
 */
package de.evlabex.epos.extension.spire.protocol;

import de.evlabex.epos.extension.spire.comm.TransmissionToken;
import de.evlabex.epos.extension.spire.data.SpirePaymentDataCollector;
import de.evlabex.epos.extension.spire.exceptions.SpireMessageProcessException;
import de.evlabex.epos.extension.spire.protocol.builder.PosmateProtocolMessageBuilder;
import de.evlabex.epos.extension.spire.protocol.model.SpireProtocol_Message;

import java.util.Map;

public class GetSwipedTransactionDataMessage_53 extends SpireProtocol_Message {

	private String maskedTrack2Data;
	private String encryptedTrack2Data;
	private String dukptKeySerial;

	public GetSwipedTransactionDataMessage_53(TransmissionToken token) throws SpireMessageProcessException {
		super(token, true, false);

		Map<String, String> params = parseParams(new String[]{
			"maskedCardTrack2data",
			"encryptedCardTrack2data",
			"dukptKeySerialNumberOrInitialVector"},
			data);

		maskedTrack2Data = params.get("maskedCardTrack2data");
		encryptedTrack2Data = params.get("encryptedCardTrack2data");
		dukptKeySerial = params.get("dukptKeySerialNumberOrInitialVector");

		SpirePaymentDataCollector sPDC = getSPDC();
		sPDC.setEncryptedCardTrack2Data(encryptedTrack2Data);
		sPDC.setDukptKeySerialNumberOrInitVector(dukptKeySerial);
		sPDC.setMaskedTract2Data(maskedTrack2Data);
		// Runs after the three setters, so it sees the collector with this message's values
		// already stored.
		getCRC().setAskForPinWithMagstripe(sPDC.getBin(), sPDC.getServiceCode());
	}

	public static byte[] buildGetSwipedTransactionData(int sequenceNr, final long amount, boolean promptForGratuity) {
		ConstraintChecks constraintChecks = new ConstraintChecks();
		constraintChecks.setPromptForGratuity(promptForGratuity);
		// Reads whatever PIN decision getCRC() last stored, for example from this class's
		// constructor; nothing here recomputes it.
		constraintChecks.setRequestOnlinePIN(getCRC().isAskForPinWithMagstripe());
		PosmateProtocolMessageBuilder builder = new PosmateProtocolMessageBuilder(Identifiers.GET_SWIPED_TRANSACTION_DATA_53.getValue(), sequenceNr, Response.SUCCESS);
		// The amount goes out as up to 12 digits, then the constraint value as one fixed hex
		// field.
		builder.addVariableNumeric(Long.toString(amount), 12).addFS();
		builder.addFixedHex(Integer.toString(constraintChecks.getValue()), 1);

		return builder.create();
	}

	@Override
	public String toStringData() {
		return "\n" +
			"     masked_track2='" + maskedTrack2Data + '\'' +
			"\n     encrypted_track2='" + encryptedTrack2Data + '\'' +
			"\n     ksn='" + dukptKeySerial + '\'' +
			"\n";
	}

	/**
	 * Collects four yes/no options that getValue packs into a single number.
	 */
	public static class ConstraintChecks {

		private boolean allowOnlinePinBypass = false;
		private boolean requestOnlinePin = false;
		private boolean allowDcc = false;
		private boolean promptForGratuity = false;

		public void setAllowOnlinePINBypass(boolean allowOnlinePINBypass) {
			this.allowOnlinePinBypass = allowOnlinePINBypass;
		}

		public void setRequestOnlinePIN(boolean requestOnlinePIN) {
			this.requestOnlinePin = requestOnlinePIN;
		}

		public void setAllowDCC(boolean allowDCC) {
			this.allowDcc = allowDCC;
		}

		public void setPromptForGratuity(boolean promptForGratuity) {
			this.promptForGratuity = promptForGratuity;
		}

		/**
		 * Bit values: gratuity 1, DCC 2, online PIN 4, PIN bypass 8. Example: gratuity and online
		 * PIN set give 1 + 4 = 5.
		 */
		public int getValue() {

			int value = 0;

			if (promptForGratuity) value += 1;

			if (allowDcc) value += 2;

			if (requestOnlinePin) value += 4;

			if (allowOnlinePinBypass) value += 8;

			return value;
		}
	}

}
