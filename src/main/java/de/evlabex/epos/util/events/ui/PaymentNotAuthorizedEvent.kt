/*
 * Payment result for a payment that was not authorized; confirm completes the timeout
 * SingleSubject with true, and an optional detail id with args adds text.
 */
package de.evlabex.epos.util.events.ui

import io.reactivex.subjects.SingleSubject

class PaymentNotAuthorizedEvent(title: Int,
                                args: Array<Any?>,
                                private val timeoutSubject: SingleSubject<Boolean>,
                                override val detail: Int? = null,
                                override val detailArgs: Array<Any> = emptyArray()): BaseTerminalUiEvent(title, *args), PaymentResultEvent {
    override fun confirm() {
        timeoutSubject.onSuccess(true)
    }
}
