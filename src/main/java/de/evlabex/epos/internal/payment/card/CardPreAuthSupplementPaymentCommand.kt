/*
 * Payment command for a supplement to an existing pre-authorization, emitting one request built
 * from the amount, the original transaction id and its authorization code.
 */
package de.evlabex.epos.internal.payment.card

import de.evlabex.epos.internal.payment.method.PaymentMethod2
import de.evlabex.epos.model.sale.payment.request.CardPreAuthorizationSupplementPaymentRequest
import de.evlabex.epos.util.events.Event
import de.evlabex.rxparallel.SingleParallel
import io.reactivex.Single
import java.math.BigDecimal

internal class CardPreAuthSupplementPaymentCommand(
    private val amount: BigDecimal,
    private val originalTransactionId: String,
    private val authorizationCode: String
) : PaymentMethod2<CardPreAuthorizationSupplementPaymentRequest> {

    override fun createPaymentSingle(): SingleParallel<CardPreAuthorizationSupplementPaymentRequest, Event> {
        // The request is built eagerly on each call; the constructor values never change, so
        // repeated calls give requests with identical contents.
        return Single.just(
            CardPreAuthorizationSupplementPaymentRequest(amount,
                originalTransactionId, authorizationCode)).to(SingleParallel.with(null))
    }

    /**
     * Display name exposed through PaymentMethod2.
     */
    override fun getName() = "Preauthorization supplement payment"
}
