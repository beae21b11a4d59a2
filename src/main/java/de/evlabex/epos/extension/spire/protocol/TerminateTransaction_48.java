/*
 * Parses an incoming terminate-transaction message into a TerminateReason and clears the approval
 * flag on the object returned by getCRC() as soon as the message is built. On payment or confirm
 * UI updates it logs the reason and shows the terminate string. buildTerminateTransaction produces
 * the matching SUCCESS response frame.
 */
package de.evlabex.epos.extension.spire.protocol;

import de.evlabex.epos.extension.spire.R;
import de.evlabex.epos.extension.spire.comm.SpireService;
import de.evlabex.epos.extension.spire.comm.TransmissionToken;
import de.evlabex.epos.extension.spire.exceptions.SpireMessageProcessException;
import de.evlabex.epos.extension.spire.protocol.builder.PosmateProtocolMessageBuilder;
import de.evlabex.epos.extension.spire.protocol.enums.TerminateReason;
import de.evlabex.epos.extension.spire.protocol.model.SpireProtocol_Message;

import timber.log.Timber;

public class TerminateTransaction_48 extends SpireProtocol_Message {
	
	private TerminateReason reason;
	
	public TerminateTransaction_48(TransmissionToken token) throws SpireMessageProcessException {
		super(token, true, false);
		// The first two data bytes are read as ASCII digits, 48 being the code of '0', so bytes
		// '1','2' give 10*1+2=12; data must hold at least two bytes.
		reason = TerminateReason.from(10*(data[0]-48)+(data[1]-48));
		// This runs in the constructor, so the flag is already false before any UI update of this
		// message runs.
		getCRC().setApproved(false);
	}
	
	/**
	 * @return TERMINATE TRANSACTION (48) response
	 */
	public static byte[] buildTerminateTransaction(int transactionSequence) {
		return new PosmateProtocolMessageBuilder(Identifiers.TERMINATE_TRANSACTION_48.getValue(),
				transactionSequence, Response.SUCCESS).create();
	}
	
	
	@Override
	public void updateToUIForPayment(SpireService.TerminalExtensionPayListener listener) {
		super.updateToUIForPayment(listener);
		Timber.i(reason.toString());
		listener.onUpdate(R.string.terminate);
	}
	
	@Override
	protected void updateToUIForConfirm(SpireService.TerminalExtensionConfirmListener listener) {
		super.updateToUIForConfirm(listener);
		Timber.i(reason.toString());
		listener.onUpdate(R.string.terminate);
	}
	
	@Override
	public String toStringData() {
		return reason.value+" - "+reason.toString();
	}
	
	public int getReasonResource() {
		return reason.resource;
	}
	
}
