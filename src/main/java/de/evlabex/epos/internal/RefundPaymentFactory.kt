/*
 * Turns a legacy return request into an ARefundPayment delivered as a Single; the JvmName lets
 * Java callers reach the extension as a static method of RefundPaymentFactory. Cash requests are
 * answered at once without contacting the API. Every other type loads the original sale through
 * MswitchApi, rejects multitender sales, picks a completed purchase payment of the matching class
 * and equal amount, and builds a reference refund carrying that payment's id. Exceptions thrown
 * inside the operators surface as errors of the returned Single rather than at the call site.
 */
@file:JvmName("RefundPaymentFactory")

package de.evlabex.epos.internal

import de.evlabex.epos.exceptions.validation.MissingParamException
import de.evlabex.epos.model.sale.builder.payment.AlipayReferenceRefundPayment
import de.evlabex.epos.model.sale.builder.payment.ARefundPayment
import de.evlabex.epos.model.sale.builder.payment.CardReferenceRefundPayment
import de.evlabex.epos.model.sale.builder.payment.CashRefundPayment
import de.evlabex.epos.model.sale.builder.payment.WechatReferenceRefundPayment
import de.evlabex.epos.model.sale.payment.request.AlipayReturnPaymentRequest
import de.evlabex.epos.model.sale.payment.request.CardReturnPaymentRequest
import de.evlabex.epos.model.sale.payment.request.CashReturnPaymentRequest
import de.evlabex.epos.model.sale.payment.request.LegacyRefundRequest
import de.evlabex.epos.model.sale.payment.request.WechatReturnRequest
import de.evlabex.epos.model.sale.sales.payment.AlipayPurchasePayment
import de.evlabex.epos.model.sale.sales.payment.CardPurchasePayment
import de.evlabex.epos.model.sale.sales.payment.CashPurchasePayment
import de.evlabex.epos.model.sale.sales.payment.Payment
import de.evlabex.epos.model.sale.sales.payment.PaymentStatus
import de.evlabex.epos.model.sale.sales.payment.PurchasePayment
import de.evlabex.epos.model.sale.sales.payment.WechatPurchasePayment
import de.evlabex.epos.mswitch.MswitchApi

import io.reactivex.Single

/**
 * Converts Legacy refund payment request to ARefundPayment types used by M-Switch API.
 * It will make extra request to api to get original transaction.
 */
fun LegacyRefundRequest.toRefundPayment(api: MswitchApi, originalSaleId: String): Single<ARefundPayment> {

    // A cash refund needs no original transaction. A null amount here throws synchronously from
    // this function instead of producing a failed Single.
    if (this is CashReturnPaymentRequest) {
        val amount = amount ?: throw MissingParamException("payment amount")
        return Single.just(CashRefundPayment(amount))
    }

    // Only non-cash requests reach this call. Exceptions thrown in the operators below become
    // errors of the returned Single.
    return api.findSale(originalSaleId, listOf("transactions"), null)
        .doOnSuccess {
            // Comparing with true treats a null multitender flag as a single-tender sale.
            if (it.multitender == true) {
                throw IllegalStateException("To return multitender sale use method returnn() in sale operation manager.")
            }
        }
        .flatMap { sale ->
            val paymentType = when (this) {
                is CashReturnPaymentRequest -> CashPurchasePayment::class.java
                is CardReturnPaymentRequest -> CardPurchasePayment::class.java
                is AlipayReturnPaymentRequest -> AlipayPurchasePayment::class.java
                is WechatReturnRequest -> WechatPurchasePayment::class.java
                else -> throw IllegalStateException("Unknown ReturnPaymentRequest type.")
            }
            // The filters keep only completed purchase payments whose class matches the request
            // and whose amount equals the requested one. For example, with a requested amount of
            // 10, a completed card payment of 10 passes, while a pending one of 10 or a completed
            // one of 5 is dropped. A null requested amount leaves nothing, because null-amount
            // payments are removed after the equality check.
            val amount = this.amount
            // A sale without a payments list yields null here, which falls through to the
            // not-found error below.
            val purchasePayments = sale.payments
                ?.filter { it.status == PaymentStatus.COMPLETED }
                ?.filter { it is PurchasePayment }
                ?.filter { it.amount == amount }
                ?.filter { it.amount != null }
                ?.filterIsInstance(paymentType)
                ?.map { it as Payment }
                ?.toList()
            // Both matching branches pick the first surviving payment in the sale's order. A null
            // or empty list throws.
            when {
                // There is only one payment so payment cant be wrong
                purchasePayments != null && purchasePayments.isNotEmpty() && purchasePayments.size == 1 -> Single.just(
                    purchasePayments[0].id
                )
                // We might have problem if there are multiple payment and we assume that first is the most important one
                purchasePayments != null && purchasePayments.isNotEmpty() && purchasePayments.size > 1 -> Single.just(
                    purchasePayments[0].id
                )
                else -> throw IllegalStateException("Could not find original transaction.")
            }
        }
        .flatMap { id ->
            when (this) {
                is CashReturnPaymentRequest -> {
                    val amount = amount ?: throw MissingParamException("payment amount")
                    Single.just(CashRefundPayment(amount))
                }
                is CardReturnPaymentRequest -> {
                    // Card, Alipay and Wechat refunds pair the requested amount with the id of the
                    // matched original payment.
                    val amount = amount ?: throw MissingParamException("payment amount")
                    Single.just(CardReferenceRefundPayment(amount, id))
                }
                is AlipayReturnPaymentRequest -> {
                    val amount = amount ?: throw MissingParamException("payment amount")
                    Single.just(AlipayReferenceRefundPayment(amount, id))
                }
                is WechatReturnRequest -> {
                    val amount = amount ?: throw MissingParamException("payment amount")
                    Single.just(WechatReferenceRefundPayment(amount, id))
                }
                else -> throw IllegalStateException("Unknown ReturnPaymentRequest type.")
            }
        }
}
