/*
 * Payment result event whose optional detail defaults to null with empty detail arguments.
 */
package de.evlabex.epos.util.events.ui

import io.reactivex.subjects.SingleSubject

class TransactionVoidEvent(title: Int, args: Array<out Any>, private val timeoutSubject: SingleSubject<Boolean>, override val detail: Int? = null, override val detailArgs: Array<Any> = emptyArray()) : BaseTerminalUiEvent(title, *args), PaymentResultEvent {
	/**
	 * Completes timeoutSubject with true; SingleSubject keeps only the first value, so later calls
	 * have no effect.
	 */
	override fun confirm() = timeoutSubject.onSuccess(true)
}
