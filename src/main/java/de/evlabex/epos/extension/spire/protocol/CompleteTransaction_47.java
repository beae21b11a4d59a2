/*
 * Decodes the complete-transaction message, which carries an application identifier, a string of
 * flag digits and a gratuity amount, and pushes the outcome into the shared getSPDC() and getCRC()
 * collectors. The flag digits map through the nested enums' from() lookups to a transaction
 * result, a completion action and optional card checks. The static builder answers with SUCCESS or
 * ABORT plus an optional attendant action. The nested Supplementary class requests and parses
 * seven cryptogram-related EMV tags under the same message identifier.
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

public class CompleteTransaction_47 extends SpireProtocol_Message {

	private String applicationIdentifier;
	private CompleteTransactionResult transactionResult;
	private CompletionAction completionAction;
	private CardChecks cardChecks;
	/**
	 * Stays 0 when the field is missing or not a number.
	 */
	private long gratuityAmount;

	public CompleteTransaction_47(TransmissionToken token) throws SpireMessageProcessException {
		super(token, true, false);

		Map<String, String> params = parseParams(new String[]{
			"applicationIdentifier",
			"flags",
			"gratuityAmount",
			}, data);

		applicationIdentifier = params.get("applicationIdentifier");
		// Long.valueOf throws NumberFormatException for both null and non-digit text, so this one
		// catch also covers a missing field.
		try{
			gratuityAmount = Long.valueOf(params.get("gratuityAmount"));
		} catch (NumberFormatException e) {
			gratuityAmount = 0;
		}
		String s = params.get("flags");
		// Flags are positional single digits: index 0 is the result, index 1 the completion action
		// and index 2 the card checks. Example: "041" gives APPROVED, CAPTURE_REQUIRED and
		// SIGNATURE_REQUIRED, while "04" leaves cardChecks null.
		if (s != null ) {
			transactionResult = CompleteTransactionResult.from(Integer.parseInt(s.substring(0, 1)));
			completionAction = CompletionAction.from(Integer.parseInt(s.substring(1, 2)));
			if (s.length() > 2) {
				cardChecks = CardChecks.from(Integer.parseInt(s.substring(2, 3)));
			}
		}
		getSPDC().setApplicationIdentifier(applicationIdentifier);
		// Only result 0 counts as approved; APPROVED_AFTER_REFERRAL, an unknown digit or absent
		// flags all set false.
		getCRC().setApproved(transactionResult == CompleteTransactionResult.APPROVED);
		// True only for a third flag digit of 1; a null cardChecks compares unequal and gives
		// false.
		getCRC().setSignatureRequestedInComplete(cardChecks == cardChecks.SIGNATURE_REQUIRED);
		// A zero or negative amount is not written, so the collector keeps whatever gratuity it
		// already held.
		if  (gratuityAmount > 0)
			getSPDC().setGratuityAmount(gratuityAmount);
	}

	/**
	 * Sends SUCCESS or ABORT for this message id. A non-null attendantAction adds its value as one
	 * fixed numeric digit; for example, REFERRAL_NEEDED adds "2".
	 */
	public static byte[] buildCompleteTransactionResponse(int sequence, boolean success, AttendantAction attendantAction) {

		PosmateProtocolMessageBuilder builder = new PosmateProtocolMessageBuilder(Identifiers.COMPLETE_TRANSACTION_47.getValue(), sequence, success ? Response.SUCCESS : Response.ABORT);

		if(attendantAction != null) builder.addFixedNumeric(Integer.toString(attendantAction.getValue()), 1);

		return builder.create();
	}

	public CardChecks getCardChecks() {
		return cardChecks;
	}

	@Override
	public String toStringData() {
		String sApplicationIdentifier = "     applicationIdentifier " + this.applicationIdentifier;
		String sTransactionResult = "     transactionResult " + (this.transactionResult != null ? this.transactionResult.getValue() + "/" + this.transactionResult : null);
		String sCompleteAction = "     completeAction " + (this.completionAction != null ? this.completionAction.getValue() + "/" + this.completionAction : null);
		// card checks are only present when the flags carry a third digit
		String sCardChecks = "     cardChecks " + (this.cardChecks != null ? this.cardChecks.getValue() + "/" + this.cardChecks : null);
		String sGratuityAmount = "     gratuityAmount " + this.gratuityAmount;
		return "\n" + sApplicationIdentifier + "\n" + sTransactionResult + "\n" + sCompleteAction + "\n" + sCardChecks + "\n" + sGratuityAmount + "\n";
	}

	/**
	 * Handles the supplementary exchange for the complete-transaction message: buildSupplementary
	 * asks for the tags in emvTags, and the constructor parses them back into the collector in the
	 * same list order.
	 */
	public static class Supplementary extends SpireProtocol_Message {
		private static List<EmvTag> emvTags;

		static {
			emvTags = new ArrayList<>();
			emvTags.add(EmvTag.APP_CRYPTOGRAM);
			emvTags.add(EmvTag.CRYPTOGRAM_INFORMATION_DATA);
			emvTags.add(EmvTag.APP_TRANSACTION_COUNTER);
			emvTags.add(EmvTag.UNPREDICTABLE_NUMBER);
			emvTags.add(EmvTag.TERMINAL_VERIFICATION_RESULTS);
			emvTags.add(EmvTag.TRANSACTION_STATUS_INFORMATION);
			emvTags.add(EmvTag.CVM_RESULTS);
		}

		private final Map<String, String> parsedValues;

		public Supplementary(TransmissionToken token) throws SpireMessageProcessException {
			super(token, true, false);

			String[] emvIds = new String[emvTags.size()];
			for (int i = 0; i < emvTags.size(); i++) {
				emvIds[i] = emvTags.get(i).getId();
			}
			parsedValues = parseParams(emvIds, data);
			for (EmvTag tag : emvTags) {
				final String param = parsedValues.get(tag.getId());
				// Missing tags become the string "null" in the collector.
				getSPDC().addEmvTag(tag, param == null ? "null" : param);
			}
		}

		public static byte[] buildSupplementary(int sequenceNr) {

			PosmateProtocolMessageBuilder builder = new PosmateProtocolMessageBuilder(Identifiers.COMPLETE_TRANSACTION_47.getValue(), sequenceNr, Response.REQUIRE_SUPPLEMENTARY);
			// Passes a copy, so the static list is never handed to the builder.
			builder.addTags(new ArrayList<>(emvTags));
			return builder.create();
		}

		@Override
		public String toStringData() {
			StringBuilder s = new StringBuilder();
			s.append("\n");
			// Unlike the other toStringData methods shown, these lines carry no leading indent.
			for (EmvTag tag : emvTags)
				s.append(tag.toString() + ": ").append(parsedValues.get(tag.getId()) == null ? "null" : parsedValues.get(tag.getId())).append(", \n");
			return s.toString();
		}
	}

	public enum AttendantAction {
		NO_FURTHER_ACTION(0),
		SIGNATURE_CHECK_REQUIRED(1),
		REFERRAL_NEEDED(2);

		private int value;

		AttendantAction(int value) {
			this.value = value;
		}

		/**
		 * Linear search over values(); an unmatched code returns null instead of throwing.
		 */
		public static AttendantAction from(int value) {
			for (AttendantAction v : values()) {
				if (v.getValue() == value) return v;
			}
			return null;
		}

		public int getValue() {
			return value;
		}
	}

	/**
	 * Decoded from the optional third flag digit.
	 */
	public enum CardChecks {
		NO_CHECKS_REQUIRED(0),
		SIGNATURE_REQUIRED(1);

		private int value;

		CardChecks(int value) {
			this.value = value;
		}

		public static CardChecks from(int value) {
			for (CardChecks v : values()) {
				if (v.getValue() == value) return v;
			}
			return null;
		}

		public int getValue() {
			return value;
		}
	}

	public enum CompleteTransactionResult {
		APPROVED(0),
		DECLINED(1),
		APPROVED_AFTER_REFERRAL(2),
		DECLINED_AFTER_REFERRAL(3);


		private int value;

		CompleteTransactionResult(int value) {
			this.value = value;
		}

		/**
		 * Codes outside 0 to 3 return null.
		 */
		public static CompleteTransactionResult from(int value) {
			for (CompleteTransactionResult v : values()) {
				if (v.getValue() == value) return v;
			}
			return null;
		}

		public int getValue() {
			return value;
		}
	}

	/**
	 * Codes are not contiguous: 3 and 5 are unused, so from(3) and from(5) return null.
	 */
	public enum CompletionAction {
		NO_CAPTURE_REVERSAL_OR_ADVICE_IS_REQUIRED(0),
		ADVICE_REQUIRED(1),
		REVERSAL_REQUIRED(2),
		CAPTURE_REQUIRED(4),
		NO_EFT_OR_OFFLINE(6);


		private int value;

		CompletionAction(int value) {
			this.value = value;
		}

		public static CompletionAction from(int value) {
			for (CompletionAction v : values()) {
				if (v.getValue() == value) return v;
			}
			return null;
		}

		public int getValue() {
			return value;
		}
	}

}
