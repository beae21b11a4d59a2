/*
 * Application selection prompt showing amount, currency, try count and the application names; the
 * chosen index or a cancellation is reported through the result Subject.
 */
package de.evlabex.epos.util.events.ui

import de.evlabex.epos.util.events.CancelableEvent
import de.evlabex.epos.util.events.TerminalEvent
import io.reactivex.subjects.Subject
import java.math.BigDecimal
import java.util.Currency

class ApplicationSelectEvent(title: Int,
                             amount: BigDecimal,
                             currency: Currency,
                             val tryCount: Int,
                             private val appNames: List<String?>,
                             private val result: Subject<Int>): AmountTerminalUiEvent(amount, currency, title), CancelableEvent, TerminalEvent.AppSelectionEvent {

    fun cancel() {
        // Cancelling ends the stream with an error instead of a value, so subscribers must handle
        // it in onError.
        result.onError(RuntimeException("Emv application selection cancelled."))
    }

    override fun getApplications(): List<String?> = appNames
    /**
     * Emits the index without completing the stream, so further selections can still be sent.
     */
    override fun selectApplication(idx: Int) = result.onNext(idx)
}
