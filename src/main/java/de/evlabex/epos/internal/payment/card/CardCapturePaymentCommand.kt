/*
 * Payment command that captures an earlier transaction by wrapping a CardCapturePaymentRequest
 * built from a fixed amount and the original transaction id.
 */
package de.evlabex.epos.internal.payment.card

import de.evlabex.epos.internal.payment.method.PaymentMethod2
import de.evlabex.epos.model.sale.payment.request.CardCapturePaymentRequest
import de.evlabex.epos.util.events.Event
import de.evlabex.rxparallel.SingleParallel
import io.reactivex.Single
import java.math.BigDecimal

internal class CardCapturePaymentCommand(private val amount: BigDecimal, private val originalTransactionId: String) : PaymentMethod2<CardCapturePaymentRequest> {

    override fun createPaymentSingle(): SingleParallel<CardCapturePaymentRequest, Event> {
        // The request is built when this method runs and is emitted at once, so each call yields a
        // new request instance.
        return Single.just(CardCapturePaymentRequest(amount, originalTransactionId)).to(SingleParallel.with(null))
    }

    override fun getName() = "Capture payment"
}
