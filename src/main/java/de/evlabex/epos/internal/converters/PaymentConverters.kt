/*
 * Holds one converter per switch transaction type, plus helpers for status, references, dates and
 * amounts, as vals of a single object so every caller shares the same instances. Only
 * transactionConverter and transactionLightConverter are visible outside the module. The rest are
 * internal and are read by the per-type converters and by the dispatch in TransactionConverter. A
 * full conversion starts at transactionConverter, which picks a field here by the transaction's
 * concrete type. That converter in turn reads transStatusConverter, transactionRefConverter and
 * ModelConverters2.userConverter for nested values. Adding a transaction type needs both a field
 * here and a branch in that dispatch.
 */
package de.evlabex.epos.internal.converters

import de.evlabex.epos.model.sale.sales.payment.AlipayAutoResolvePayment
import de.evlabex.epos.model.sale.sales.payment.AlipayPurchasePayment
import de.evlabex.epos.model.sale.sales.payment.AlipayRefundPayment
import de.evlabex.epos.model.sale.sales.payment.AlipayReversePayment
import de.evlabex.epos.model.sale.sales.payment.CardAuthorizePayment
import de.evlabex.epos.model.sale.sales.payment.CardAutoResolvePayment
import de.evlabex.epos.model.sale.sales.payment.CardCapturePayment
import de.evlabex.epos.model.sale.sales.payment.CardPurchasePayment
import de.evlabex.epos.model.sale.sales.payment.CardRefundPayment
import de.evlabex.epos.model.sale.sales.payment.CardReversePayment
import de.evlabex.epos.model.sale.sales.payment.CardTerminalAuthorizationPayment
import de.evlabex.epos.model.sale.sales.payment.CardTerminalPreAuthorizationPayment
import de.evlabex.epos.model.sale.sales.payment.CardTerminalPreAuthorizationSupplementPayment
import de.evlabex.epos.model.sale.sales.payment.CardTerminalPreAuthorizationSupplementPaymentRef
import de.evlabex.epos.model.sale.sales.payment.CashPurchasePayment
import de.evlabex.epos.model.sale.sales.payment.CashRefundPayment
import de.evlabex.epos.model.sale.sales.payment.CashReversePayment
import de.evlabex.epos.model.sale.sales.payment.CouponPurchasePayment
import de.evlabex.epos.model.sale.sales.payment.CouponReversePayment
import de.evlabex.epos.model.sale.sales.payment.EftCardAutoResolvePayment
import de.evlabex.epos.model.sale.sales.payment.EftCardPurchasePayment
import de.evlabex.epos.model.sale.sales.payment.EftCardRefundPayment
import de.evlabex.epos.model.sale.sales.payment.EftCardReversePayment
import de.evlabex.epos.model.sale.sales.payment.Payment
import de.evlabex.epos.model.sale.sales.payment.PaymentLight
import de.evlabex.epos.model.sale.sales.payment.PaymentRef
import de.evlabex.epos.model.sale.sales.payment.PaymentStatus
import de.evlabex.epos.model.sale.sales.payment.UnknownPayment
import de.evlabex.epos.model.sale.sales.payment.WechatAutoResolvePayment
import de.evlabex.epos.model.sale.sales.payment.WechatPurchasePayment
import de.evlabex.epos.model.sale.sales.payment.WechatRefundPayment
import de.evlabex.epos.model.sale.sales.payment.WechatReversePayment
import de.evlabex.epos.mswitch.model.sale.sales.transaction.TransStatus
import de.evlabex.epos.mswitch.model.sale.sales.transaction.Transaction
import de.evlabex.epos.mswitch.model.sale.sales.transaction.TransactionLight
import de.evlabex.epos.mswitch.model.sale.sales.transaction.TransactionRef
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
import de.evlabex.epos.mswitch.model.sale.sales.transaction.card.CardPreAuthorizationSupplementTransactionRef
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
import java.math.BigDecimal
import org.threeten.bp.LocalDateTime

/**
 * Converters from switch transaction models to payment models.
 */
object PaymentConverters {

    /**
     * Public entry point for full transactions. TransactionConverter dispatches on the concrete
     * subtype and throws IllegalStateException for any type it has no branch for.
     */
    val transactionConverter: Converter<Transaction, Payment> = TransactionConverter
    /**
     * Public entry point for the light transaction model, handled by its own converter object
     * rather than by TransactionConverter.
     */
    val transactionLightConverter: Converter<TransactionLight, PaymentLight> = PaymentLightConverter
    /**
     * Target of the last named branch in the dispatch, reached only by UnknownTransaction values.
     * Other unlisted types never get here and fail instead.
     */
    internal val unknownTransactionConverter: Converter<UnknownTransaction, UnknownPayment> = UnknownTransactionConverter
    /**
     * The cash converters are objects assigned directly, so these fields hold the singletons
     * themselves.
     */
    internal val cashPurchaseConverter: Converter<CashPurchaseTransaction, CashPurchasePayment> = CashPurchasePaymentConverter
    internal val cashRefundConverter: Converter<CashRefundTransaction, CashRefundPayment> = CashRefundPaymentConverter
    internal val cashReversalConverter: Converter<CashReversalTransaction, CashReversePayment> = CashReversePaymentConverter
    /**
     * The card converters come from each class's instance member rather than being constructed
     * here.
     */
    internal val cardAuthorizeConverter: Converter<CardAuthorizeTransaction, CardAuthorizePayment> = CardAuthorizePaymentConverter.instance
    internal val cardAutoResolveConverter: Converter<CardAutoResolveTransaction, CardAutoResolvePayment> = CardAutoResolvePaymentConverter.instance
    internal val cardCaptureConverter: Converter<CardCaptureTransaction, CardCapturePayment> = CardCapturePaymentConverter.instance
    internal val cardPurchaseConverter: Converter<CardPurchaseTransaction, CardPurchasePayment> = CardPurchasePaymentConverter.instance
    internal val cardRefundConverter: Converter<CardRefundTransaction, CardRefundPayment> = CardRefundPaymentConverter.instance
    internal val cardReversalConverter: Converter<CardReversalTransaction, CardReversePayment> = CardReversePaymentConverter.instance
    /**
     * Unlike its neighbours, this one is constructed here. Since PaymentConverters is itself a
     * single object, the field still holds one shared instance.
     */
    internal val cardAuthorizationConverter: Converter<CardAuthorizationTransaction, CardTerminalAuthorizationPayment> = CardAuthorizationPaymentConverter()
    internal val cardPreAuthorizationConverter: Converter<CardPreAuthorizationTransaction, CardTerminalPreAuthorizationPayment> = CardTerminalPreAuthorizationPaymentConverter.instance
    internal val cardPreAuthorizationSupplementConverter: Converter<CardPreAuthorizationSupplementTransaction, CardTerminalPreAuthorizationSupplementPayment> = CardTerminalPreAuthorizationSupplementPaymentConverter.instance
    /**
     * Converts reference objects, not full transactions. The dispatch in TransactionConverter has
     * no branch for this type, so transactionConverter never routes to it.
     */
    internal val cardPreAuthorizationSupplementRefConverter: Converter<CardPreAuthorizationSupplementTransactionRef, CardTerminalPreAuthorizationSupplementPaymentRef> = CardTerminalPreAuthorizationSupplementPaymentRefConverter.instance
    /**
     * The four EFT card converters map the EftCard transaction classes, which the dispatch keeps
     * apart from the Card ones by class.
     */
    internal val eftCardPurchaseConverter: Converter<EftCardPurchaseTransaction, EftCardPurchasePayment> = EftCardPurchasePaymentConverter
    internal val eftCardRefundConverter: Converter<EftCardRefundTransaction, EftCardRefundPayment> = EftCardRefundPaymentConverter
    internal val eftCardReversalConverter: Converter<EftCardReversalTransaction, EftCardReversePayment> = EftCardReversePaymentConverter
    internal val eftCardAutoResolveConverter: Converter<EftCardAutoResolveTransaction, EftCardAutoResolvePayment> = EftCardAutoResolvePaymentConverter
    /**
     * Produces ThreeTen backport LocalDateTime values, not java.time ones, so results must be used
     * with org.threeten.bp types.
     */
    internal val dateTimeConverter: Converter<String, LocalDateTime> = DateTimeConverter()
    /**
     * The Alipay auto-resolve and unknown-transaction converters run status through this field. It
     * maps by constant name, so a TransStatus constant with no PaymentStatus counterpart makes
     * conversion throw.
     */
    internal val transStatusConverter: Converter<TransStatus, PaymentStatus> = TransStatusConverter
    /**
     * The Alipay auto-resolve converter uses this to turn the transaction the auto-resolve points
     * at into a payment reference.
     */
    internal val transactionRefConverter: Converter<TransactionRef, PaymentRef> = PaymentRefConverter

    // The payment converters read the two above under these names.
    internal val transStatus get() = transStatusConverter
    /**
     * Because they are declared with getters, these aliases store nothing of their own and always
     * return the very objects held in the two fields above.
     */
    internal val transactionRef get() = transactionRefConverter
    /**
     * The only Alipay converter assigned as an object. The purchase, refund and reversal ones
     * below are each constructed once here.
     */
    internal val alipayAutoResolveConverter: Converter<AlipayAutoResolveTransaction, AlipayAutoResolvePayment> = AlipayAutoResolveConverter
    internal val alipayPurchaseConverter: Converter<AlipayPurchaseTransaction, AlipayPurchasePayment> = AlipayPurchasePaymentConverter()
    internal val alipayRefundConverter: Converter<AlipayRefundTransaction, AlipayRefundPayment> = AlipayRefundPaymentConverter()
    internal val alipayReversalConverter: Converter<AlipayReversalTransaction, AlipayReversePayment> = AlipayReversePaymentConverter()
    /**
     * The WeChat set covers purchase, refund, auto-resolve and reversal, the same four kinds as
     * Alipay, each with its own branch in the dispatch.
     */
    internal val wechatPurchaseConverter: Converter<WechatPurchaseTransaction, WechatPurchasePayment> = WechatPurchasePaymentConverter()
    internal val wechatRefundConverter: Converter<WechatRefundTransaction, WechatRefundPayment> = WechatRefundPaymentConverter()
    internal val wechatAutoResolveConverter: Converter<WechatAutoResolveTransaction, WechatAutoResolvePayment> = WechatAutoResolvePaymentConverter()
    internal val wechatReversalConverter: Converter<WechatReversalTransaction, WechatReversePayment> = WechatReversePaymentConverter()
    /**
     * Both amount converters take a String and return a BigDecimal, so the compiler cannot catch
     * one used in place of the other. The scaling each applies lives in its own class.
     */
    internal val eightDecimalAmountConverter: Converter<String, BigDecimal> = EightDecimalAmountConverter()
    internal val centsToAmountConverter: Converter<String, BigDecimal> = CentsToAmountConverter()
    /**
     * Coupons get only purchase and reversal converters, matching the two coupon branches in the
     * dispatch.
     */
    internal val couponPurchaseConverter: Converter<CouponPurchaseTransaction, CouponPurchasePayment> = CouponPurchasePaymentConverter
    internal val couponReversalConverter: Converter<CouponReversalTransaction, CouponReversePayment> = CouponReversePaymentConverter
}
