/*
 * Runs a ticket check or uncheck on a background thread, then hands the result back to the
 * TicketValidator on the UI thread. The validation type picks whether performTicketCheck or
 * performTicketUnCheck is called. For TRACK_PARTICIPANT, the current checked state of the shown
 * tickets decides. onPostExecute stamps the type onto the response before calling
 * onTicketValidationCompleted.
 */
package com.renbezo.easyentry.appmodules.main.services;

import android.os.AsyncTask;
import android.util.Log;

import com.renbezo.easyentry.appmodules.main.logic.TicketValidationResponse;
import com.renbezo.easyentry.appmodules.main.logic.TicketValidator;
import com.renbezo.easyentry.common.models.Ticket;

import java.util.List;

public class TicketStatusChangeService extends AsyncTask<Void, Void, TicketValidationResponse> {

	private TicketValidationResponse		ticketValidationResponse	= null;
	private TicketValidator.ValidationType		validationType			=
			TicketValidator.ValidationType.VALIDATE_TICKET;
	private TicketValidator					ticketValidator			= null;

	public TicketStatusChangeService(TicketValidator.ValidationType validationType,
			TicketValidationResponse ticketValidationResponse, TicketValidator ticketValidator) {
		this.ticketValidationResponse = ticketValidationResponse;
		this.ticketValidator = ticketValidator;
		this.validationType = validationType;
	}

	@Override
	protected TicketValidationResponse doInBackground(final Void... values) {
		// An unexpected type falls through to null, which makes onPostExecute skip the callback.
		switch (validationType) {

			case INVALIDATE_TICKET:
				return ticketValidator.performTicketUnCheck(ticketValidationResponse);
			case VALIDATE_TICKET:
				return ticketValidator.performTicketCheck(ticketValidationResponse);

			case TRACK_PARTICIPANT:
				/*
				 * All shown tickets get checked only if every one of them is
				 * currently checked; otherwise they all get unchecked.
				 */
				List<Ticket> ticketsToShow = ticketValidationResponse.ticketsToShow;
				// An empty ticket list starts as false, so it always leads to an uncheck. For
				// example, with three tickets where one is unchecked, isChecked ends false and all
				// are unchecked.
				boolean isChecked = !ticketsToShow.isEmpty();
				for (Ticket t : ticketsToShow) {
					if (!t.checked) {
						isChecked = false;
					}
				}

				if (isChecked) {
					Log.d("xing::", "isChecked");
					ticketValidator.performTicketCheck(ticketValidationResponse);
				} else {
					Log.d("xing::", "isNotChecked");
					ticketValidator.performTicketUnCheck(ticketValidationResponse);
				}
				// The value the perform calls return is ignored here; the passed-in response
				// object is returned instead.
				return ticketValidationResponse;
		}

		return null;
	}

	@Override
	protected void onPostExecute(final TicketValidationResponse ticketValidationResponse) {
		if (ticketValidationResponse != null) {
			ticketValidationResponse.validationType = validationType;
			ticketValidator.onTicketValidationCompleted(ticketValidationResponse);
		}
	}

	/**
	 * Declares the completion method that onPostExecute calls on the validator.
	 */
	public interface TicketValidationServiceCallback {
		void onTicketValidationCompleted(TicketValidationResponse ticketValidationResponse);
	}
}
