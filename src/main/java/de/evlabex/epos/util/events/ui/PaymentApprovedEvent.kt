/*
 * Payment result for an approved payment; confirm emits true on the timeout SingleSubject, where
 * only the first emission counts, and detail defaults to null.
 */
package de.evlabex.epos.util.events.ui

import io.reactivex.subjects.SingleSubject

class PaymentApprovedEvent(title: Int,
                           args: Array<Any?>,
                           private val timeoutSubject: SingleSubject<Boolean>,
                           override val detail: Int? = null,
                           override val detailArgs: Array<Any> = emptyArray()): BaseTerminalUiEvent(title, *args), PaymentResultEvent {
    override fun confirm() {
        timeoutSubject.onSuccess(true)
    }
}
