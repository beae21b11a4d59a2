/*
 * Terminal UI event carrying an amount, a currency, a set of active readers and a cancel callback.
 */
package de.evlabex.epos.util.events.ui

import de.evlabex.epos.util.events.CancelableEvent

import java.math.BigDecimal
import java.util.Currency

class PresentCardEvent(amount: BigDecimal, currency: Currency, title: Int, args: Array<out Any>,
                       val activeReaders: Set<AcceptedReader>,
                       val onCancel: () -> Unit) : AmountTerminalUiEvent(amount, currency, title, *args), CancelableEvent {

	/**
	 * Cancelling only invokes the onCancel lambda that was passed in.
	 */
	fun cancel() = onCancel()
}
