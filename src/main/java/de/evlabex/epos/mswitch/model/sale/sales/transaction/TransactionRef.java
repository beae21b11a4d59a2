/*
 * Serves as the polymorphic base for transaction JSON: Jackson reads the "type" property of each
 * object and builds the class registered under that name in the annotation list. Card, EFT card,
 * cash, coupon, Alipay and WeChat transactions each map names such as purchase, refund, reversal
 * and auto-resolve to their own classes, and cards add authorize, capture and terminal
 * authorization variants. A name absent from the list, or a missing type property, makes Jackson
 * build UnknownTransaction instead of failing. The only state held here is the id.
 */
package de.evlabex.epos.mswitch.model.sale.sales.transaction;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import de.evlabex.epos.mswitch.model.sale.sales.transaction.alipay.AlipayAutoResolveTransaction;
import de.evlabex.epos.mswitch.model.sale.sales.transaction.alipay.AlipayPurchaseTransaction;
import de.evlabex.epos.mswitch.model.sale.sales.transaction.alipay.AlipayRefundTransaction;
import de.evlabex.epos.mswitch.model.sale.sales.transaction.alipay.AlipayReversalTransaction;
import de.evlabex.epos.mswitch.model.sale.sales.transaction.card.CardAuthorizationTransaction;
import de.evlabex.epos.mswitch.model.sale.sales.transaction.card.CardAuthorizeTransaction;
import de.evlabex.epos.mswitch.model.sale.sales.transaction.card.CardAutoResolveTransaction;
import de.evlabex.epos.mswitch.model.sale.sales.transaction.card.CardCaptureTransaction;
import de.evlabex.epos.mswitch.model.sale.sales.transaction.card.CardPreAuthorizationSupplementTransaction;
import de.evlabex.epos.mswitch.model.sale.sales.transaction.card.CardPreAuthorizationTransaction;
import de.evlabex.epos.mswitch.model.sale.sales.transaction.card.CardPurchaseTransaction;
import de.evlabex.epos.mswitch.model.sale.sales.transaction.card.CardRefundTransaction;
import de.evlabex.epos.mswitch.model.sale.sales.transaction.card.CardReversalTransaction;
import de.evlabex.epos.mswitch.model.sale.sales.transaction.cash.CashPurchaseTransaction;
import de.evlabex.epos.mswitch.model.sale.sales.transaction.cash.CashRefundTransaction;
import de.evlabex.epos.mswitch.model.sale.sales.transaction.cash.CashReversalTransaction;
import de.evlabex.epos.mswitch.model.sale.sales.transaction.coupon.CouponPurchaseTransaction;
import de.evlabex.epos.mswitch.model.sale.sales.transaction.coupon.CouponReversalTransaction;
import de.evlabex.epos.mswitch.model.sale.sales.transaction.eftcard.EftCardAutoResolveTransaction;
import de.evlabex.epos.mswitch.model.sale.sales.transaction.eftcard.EftCardPurchaseTransaction;
import de.evlabex.epos.mswitch.model.sale.sales.transaction.eftcard.EftCardRefundTransaction;
import de.evlabex.epos.mswitch.model.sale.sales.transaction.eftcard.EftCardReversalTransaction;
import de.evlabex.epos.mswitch.model.sale.sales.transaction.wechat.WechatAutoResolveTransaction;
import de.evlabex.epos.mswitch.model.sale.sales.transaction.wechat.WechatPurchaseTransaction;
import de.evlabex.epos.mswitch.model.sale.sales.transaction.wechat.WechatRefundTransaction;
import de.evlabex.epos.mswitch.model.sale.sales.transaction.wechat.WechatReversalTransaction;

/**
 * With JsonTypeInfo.As.PROPERTY, serializing an instance of a registered class also writes its
 * name as "type", so a CardRefundTransaction is written with "type":"CARD_REFUND". CARD_AUTHORIZE
 * and CARD_TERMINAL_AUTHORIZATION map to two different classes, CardAuthorizeTransaction and
 * CardAuthorizationTransaction. A bare TransactionRef is registered under its own name, so it is
 * written as "TransactionRef" and read back as TransactionRef, not UnknownTransaction. Each name
 * resolves to exactly one class, and renaming one makes JSON carrying the old name deserialize as
 * UnknownTransaction.
 */
@JsonTypeInfo(
        use = JsonTypeInfo.Id.NAME,
        include = JsonTypeInfo.As.PROPERTY,
        property = "type",
        defaultImpl = UnknownTransaction.class
)
@JsonSubTypes({@JsonSubTypes.Type(
        name = "CARD_PURCHASE",
        value = CardPurchaseTransaction.class
), @JsonSubTypes.Type(
        name = "CARD_REFUND",
        value = CardRefundTransaction.class
), @JsonSubTypes.Type(
        name = "CARD_REVERSAL",
        value = CardReversalTransaction.class
), @JsonSubTypes.Type(
        name = "CARD_AUTHORIZE",
        value = CardAuthorizeTransaction.class
), @JsonSubTypes.Type(
        name = "CARD_CAPTURE",
        value = CardCaptureTransaction.class
), @JsonSubTypes.Type(
        name = "CARD_AUTO_RESOLVE",
        value = CardAutoResolveTransaction.class
), @JsonSubTypes.Type(
        name = "CARD_TERMINAL_AUTHORIZATION",
        value = CardAuthorizationTransaction.class
), @JsonSubTypes.Type(
        name = "CARD_TERMINAL_PREAUTHORIZATION",
        value = CardPreAuthorizationTransaction.class
), @JsonSubTypes.Type(
        name = "CARD_TERMINAL_PREAUTHORIZATION_SUPPLEMENT",
        value = CardPreAuthorizationSupplementTransaction.class
), @JsonSubTypes.Type(
        name = "EFT_CARD_PURCHASE",
        value = EftCardPurchaseTransaction.class
), @JsonSubTypes.Type(
        name = "EFT_CARD_REFUND",
        value = EftCardRefundTransaction.class
), @JsonSubTypes.Type(
        name = "EFT_CARD_REVERSAL",
        value = EftCardReversalTransaction.class
), @JsonSubTypes.Type(
        name = "EFT_CARD_AUTO_RESOLVE",
        value = EftCardAutoResolveTransaction.class
), @JsonSubTypes.Type(
        name = "CASH_PURCHASE",
        value = CashPurchaseTransaction.class
), @JsonSubTypes.Type(
        name = "CASH_REVERSAL",
        value = CashReversalTransaction.class
), @JsonSubTypes.Type(
        name = "CASH_REFUND",
        value = CashRefundTransaction.class
), @JsonSubTypes.Type(
        name = "COUPON_PURCHASE",
        value = CouponPurchaseTransaction.class
), @JsonSubTypes.Type(
        name = "COUPON_REVERSAL",
        value = CouponReversalTransaction.class
), @JsonSubTypes.Type(
        name = "ALIPAY_PURCHASE",
        value = AlipayPurchaseTransaction.class
), @JsonSubTypes.Type(
        name = "ALIPAY_REVERSAL",
        value = AlipayReversalTransaction.class
), @JsonSubTypes.Type(
        name = "ALIPAY_REFUND",
        value = AlipayRefundTransaction.class
), @JsonSubTypes.Type(
        name = "ALIPAY_AUTO_RESOLVE",
        value = AlipayAutoResolveTransaction.class
), @JsonSubTypes.Type(
        name = "WECHAT_PURCHASE",
        value = WechatPurchaseTransaction.class
), @JsonSubTypes.Type(
        name = "WECHAT_REFUND",
        value = WechatRefundTransaction.class
), @JsonSubTypes.Type(
        name = "WECHAT_AUTO_RESOLVE",
        value = WechatAutoResolveTransaction.class
), @JsonSubTypes.Type(
        name = "WECHAT_REVERSAL",
        value = WechatReversalTransaction.class
), @JsonSubTypes.Type(
        name = "TransactionRef",
        value = TransactionRef.class
)})
public class TransactionRef {
    // Written under the key id alongside the type property; it is a plain string with no format or
    // null check and stays null until it is set or read from JSON.
    @JsonProperty("id")
    private String id;

    // The public no-argument constructor lets Jackson create this class when the type name is
    // TransactionRef.
    public TransactionRef() {
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
