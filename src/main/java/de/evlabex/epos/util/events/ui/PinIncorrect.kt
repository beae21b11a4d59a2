/*
 * PIN event with amount and currency for a rejected PIN entry; confirm emits true on the timeout
 * SingleSubject, and only the first emission takes effect.
 */
package de.evlabex.epos.util.events.ui

import de.evlabex.epos.util.events.ConfirmableEvent
import io.reactivex.subjects.SingleSubject
import java.math.BigDecimal
import java.util.Currency

class PinIncorrect(amount: BigDecimal,
                   currency: Currency,
                   title: Int,
                   args: Array<Any?>,
                   private val timeoutSubject: SingleSubject<Boolean>): AmountTerminalUiEvent(amount, currency, title, *args), ConfirmableEvent, PinEvent {
    fun confirm() {
        timeoutSubject.onSuccess(true)
    }
}
