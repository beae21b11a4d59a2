/*
 * Signature request event that adds an amount and currency, while the ByteArray result subject is
 * handed to the superclass.
 */
package de.evlabex.epos.util.events.ui

import de.evlabex.epos.util.events.internal.acceptable.SignatureRequestDuringConfirmEvent

import io.reactivex.subjects.SingleSubject

import java.math.BigDecimal
import java.util.Currency

class SignatureRequestDuringConfirmEventWithAmout(val amount: BigDecimal, val currency: Currency, subject: SingleSubject<ByteArray>) : SignatureRequestDuringConfirmEvent(subject)
