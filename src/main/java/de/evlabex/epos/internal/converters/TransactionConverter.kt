/*
 * Turns any switch transaction into its payment model by testing the runtime type against a fixed
 * list of transaction classes. It then hands the value, smart-cast to that class, to the matching
 * converter field of PaymentConverters. Card, EFT card, cash, Alipay, WeChat, coupon and unknown
 * transactions each have their own branch. No state is kept here; the converter is read from
 * PaymentConverters on every call. A transaction whose class matches no branch ends in
 * IllegalStateException, so each new transaction type needs both a converter field and a branch.
 */
package de.evlabex.epos.internal.converters

import de.evlabex.epos.model.sale.sales.payment.Payment
import de.evlabex.epos.mswitch.model.sale.sales.transaction.Transaction
import de.evlabex.epos.mswitch.model.sale.sales.transaction.UnknownTransaction
import de.evlabex.epos.mswitch.model.sale.sales.transaction.alipay.AlipayAutoResolveTransaction
import de.evlabex.epos.mswitch.model.sale.sales.transaction.alipay.AlipayPurchaseTransaction
import de.evlabex.epos.mswitch.model.sale.sales.transaction.alipay.AlipayRefundTransaction
import de.evlabex.epos.mswitch.model.sale.sales.transaction.alipay.AlipayReversalTransaction
import de.evlabex.epos.mswitch.model.sale.sales.transaction.card.CardAuthorizationTransaction
import de.evlabex.epos.mswitch.model.sale.sales.transaction.card.CardAuthorizeTransaction
import de.evlabex.epos.mswitch.model.sale.sales.transaction.card.CardAutoResolveTransaction
import de.evlabex.epos.mswitch.model.sale.sales.transaction.card.CardCaptureTransaction
import de.evlabex.epos.mswitch.model.sale.sales.transaction.card.CardPreAuthorizationSupplementTransaction
import de.evlabex.epos.mswitch.model.sale.sales.transaction.card.CardPreAuthorizationTransaction
import de.evlabex.epos.mswitch.model.sale.sales.transaction.card.CardPurchaseTransaction
import de.evlabex.epos.mswitch.model.sale.sales.transaction.card.CardRefundTransaction
import de.evlabex.epos.mswitch.model.sale.sales.transaction.card.CardReversalTransaction
import de.evlabex.epos.mswitch.model.sale.sales.transaction.cash.CashPurchaseTransaction
import de.evlabex.epos.mswitch.model.sale.sales.transaction.cash.CashRefundTransaction
import de.evlabex.epos.mswitch.model.sale.sales.transaction.cash.CashReversalTransaction
import de.evlabex.epos.mswitch.model.sale.sales.transaction.coupon.CouponPurchaseTransaction
import de.evlabex.epos.mswitch.model.sale.sales.transaction.coupon.CouponReversalTransaction
import de.evlabex.epos.mswitch.model.sale.sales.transaction.eftcard.EftCardAutoResolveTransaction
import de.evlabex.epos.mswitch.model.sale.sales.transaction.eftcard.EftCardPurchaseTransaction
import de.evlabex.epos.mswitch.model.sale.sales.transaction.eftcard.EftCardRefundTransaction
import de.evlabex.epos.mswitch.model.sale.sales.transaction.eftcard.EftCardReversalTransaction
import de.evlabex.epos.mswitch.model.sale.sales.transaction.wechat.WechatAutoResolveTransaction
import de.evlabex.epos.mswitch.model.sale.sales.transaction.wechat.WechatPurchaseTransaction
import de.evlabex.epos.mswitch.model.sale.sales.transaction.wechat.WechatRefundTransaction
import de.evlabex.epos.mswitch.model.sale.sales.transaction.wechat.WechatReversalTransaction
import de.evlabex.epos.util.Converter
import de.evlabex.epos.util.Converters

/**
 * Stateless singleton that PaymentConverters exposes publicly as transactionConverter. It only
 * forwards to the private dispatch below.
 */
internal object TransactionConverter : Converter<Transaction, Payment> {
    /**
     * Branches are tried top to bottom and the first match wins. If one listed class ever extends
     * another, the subclass must come first, or the parent's converter would handle it. For
     * example, a CashRefundTransaction fails the fourteen checks above its branch before it is
     * passed to cashRefundConverter. The smart cast in each branch is what lets the typed
     * converter accept the value and keeps the result a Payment.
     */
    override fun convert(transaction: Transaction): Payment {
        return transaction.toPayment()
    }

}

// Dispatches to the converter matching the concrete transaction type.
private fun Transaction.toPayment(): Payment =
    when (this) {
        is CardAuthorizeTransaction -> Converters.convert(this, PaymentConverters.cardAuthorizeConverter)
        is CardCaptureTransaction -> Converters.convert(this, PaymentConverters.cardCaptureConverter)
        is CardPurchaseTransaction -> Converters.convert(this, PaymentConverters.cardPurchaseConverter)
        is CardRefundTransaction -> Converters.convert(this, PaymentConverters.cardRefundConverter)
        is CardReversalTransaction -> Converters.convert(this, PaymentConverters.cardReversalConverter)
        is CardAutoResolveTransaction -> Converters.convert(this, PaymentConverters.cardAutoResolveConverter)
        is CardAuthorizationTransaction -> Converters.convert(this, PaymentConverters.cardAuthorizationConverter)
        is CardPreAuthorizationTransaction -> Converters.convert(this, PaymentConverters.cardPreAuthorizationConverter)
        is CardPreAuthorizationSupplementTransaction -> Converters.convert(this, PaymentConverters.cardPreAuthorizationSupplementConverter)
        is EftCardPurchaseTransaction -> Converters.convert(this, PaymentConverters.eftCardPurchaseConverter)
        is EftCardRefundTransaction -> Converters.convert(this, PaymentConverters.eftCardRefundConverter)
        is EftCardReversalTransaction -> Converters.convert(this, PaymentConverters.eftCardReversalConverter)
        is EftCardAutoResolveTransaction -> Converters.convert(this, PaymentConverters.eftCardAutoResolveConverter)
        is CashPurchaseTransaction -> Converters.convert(this, PaymentConverters.cashPurchaseConverter)
        is CashRefundTransaction -> Converters.convert(this, PaymentConverters.cashRefundConverter)
        is CashReversalTransaction -> Converters.convert(this, PaymentConverters.cashReversalConverter)
        is AlipayAutoResolveTransaction -> Converters.convert(this, PaymentConverters.alipayAutoResolveConverter)
        is AlipayPurchaseTransaction -> Converters.convert(this, PaymentConverters.alipayPurchaseConverter)
        is AlipayRefundTransaction -> Converters.convert(this, PaymentConverters.alipayRefundConverter)
        is AlipayReversalTransaction -> Converters.convert(this, PaymentConverters.alipayReversalConverter)
        is WechatPurchaseTransaction -> Converters.convert(this, PaymentConverters.wechatPurchaseConverter)
        is WechatRefundTransaction -> Converters.convert(this, PaymentConverters.wechatRefundConverter)
        is WechatAutoResolveTransaction -> Converters.convert(this, PaymentConverters.wechatAutoResolveConverter)
        is WechatReversalTransaction -> Converters.convert(this, PaymentConverters.wechatReversalConverter)
        is CouponPurchaseTransaction -> Converters.convert(this, PaymentConverters.couponPurchaseConverter)
        is CouponReversalTransaction -> Converters.convert(this, PaymentConverters.couponReversalConverter)
        is UnknownTransaction -> Converters.convert(this, PaymentConverters.unknownTransactionConverter)
        else -> {
            // Reached for any Transaction subtype not named in a branch. The message carries no
            // class name, so the failing type cannot be seen from the exception alone.
            throw IllegalStateException("Unknown Transaction type.")
        }
    }
