/*
 * Marks a payment as paid by EFT card, fixing its payment method to EFT_CARD and adding gateway
 * processing details and lists of linked auto-resolve, reversal and refund references.
 */
package de.evlabex.epos.model.sale.sales.payment

import de.evlabex.epos.model.gateway.Gateway

import org.threeten.bp.OffsetDateTime

interface EftCardPayment : PaymentMethod {
    override val paymentMethod: de.evlabex.epos.model.sale.enums.PaymentMethod?
        get() = de.evlabex.epos.model.sale.enums.PaymentMethod.EFT_CARD
    val processedByGateway: OffsetDateTime?
    val gateway: Gateway?
    val gatewayReference: String?
    val authorizationCode: String?
    val autoResolvePayments: List<PaymentRef>?
    val reversalPayments: List<PaymentRef>?
    val refundPayments: List<PaymentRef>?
}
