/*
 * Declares the properties shared by card-based payments: gateway, timing, references,
 * authorization code and linked payment lists. Every implementer reports CARD as its payment
 * method by default.
 */
package de.evlabex.epos.model.sale.sales.payment

import de.evlabex.epos.model.gateway.Gateway

import org.threeten.bp.OffsetDateTime

interface CardPayment : PaymentMethod {
    val gateway: Gateway?
    val processedByGateway: OffsetDateTime?
    val gatewayReference: String?
    val reversalPayments: List<PaymentRef>?
    val refundPayments: List<PaymentRef>?
    val autoResolvePayments: List<PaymentRef>?
    val authorizationCode: String?
    override val paymentMethod: de.evlabex.epos.model.sale.enums.PaymentMethod
        get() = de.evlabex.epos.model.sale.enums.PaymentMethod.CARD
}
