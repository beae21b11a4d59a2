/*
 * Signature confirmation event that adds amount and currency, passing the subject and entered
 * signature bytes unchanged to AppSignatureConfirmationEvent.
 */
package de.evlabex.epos.util.events.ui

import de.evlabex.epos.util.events.acceptance.AppSignatureConfirmationEvent
import io.reactivex.subjects.SingleSubject
import java.math.BigDecimal
import java.util.Currency

class AppSignatureConfirmationWithAmount(val amount: BigDecimal, val currency: Currency, subject: SingleSubject<Boolean>, enteredSignature: ByteArray):
        AppSignatureConfirmationEvent(subject, enteredSignature)
