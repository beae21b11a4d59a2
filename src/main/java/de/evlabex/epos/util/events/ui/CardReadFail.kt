/*
 * Payment result for a failed card read; confirm completes the timeout subject with true, and with
 * no detail id getDetail returns empty text.
 */
package de.evlabex.epos.util.events.ui

import io.reactivex.subjects.SingleSubject

class CardReadFail(title: Int,
                   args: Array<Any?>,
                   private val timeoutSubject: SingleSubject<Boolean>,
                   override val detail: Int? = null,
                   override val detailArgs: Array<Any> = emptyArray()
) : BaseTerminalUiEvent(title, *args), PaymentResultEvent {

    override fun confirm() {
        timeoutSubject.onSuccess(true)
    }
}
