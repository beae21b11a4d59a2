/*
 * Translates sale traffic between two model layers: outgoing sale and payment requests built from
 * the SDK-side types (the …2 and …Model classes) become mswitch request objects, and mswitch sale,
 * payment, status and card-data responses become SDK-side objects again. Each nested object
 * implements Converter and is reached through the typed internal properties at the bottom of
 * SaleConverters2. Converters call those properties through Converters.convert to handle child
 * fields and lists. Dispatcher converters choose a per-type converter by testing the runtime
 * subtype in a when, so a new request or response type needs both its own converter and a branch
 * in the matching dispatcher. None of the nested objects shown hold fields; all data flows through
 * the call arguments.
 */
package de.evlabex.epos.internal.converters

import de.evlabex.epos.model.sale.operation.PurchaseSale2
import de.evlabex.epos.model.sale.operation.ReferencePurchaseSale2
import de.evlabex.epos.model.sale.operation.RefundSale2
import de.evlabex.epos.model.sale.card.crypto.PinEncryptionParams2
import de.evlabex.epos.model.sale.payment.request.AlipayPurchasePaymentRequest
import de.evlabex.epos.model.sale.payment.request.AlipayReferenceRefundPaymentRequest
import de.evlabex.epos.model.sale.payment.request.BasePaymentRequest
import de.evlabex.epos.model.sale.payment.request.CardAuthorizationPaymentRequest
import de.evlabex.epos.model.sale.payment.request.CardCapturePaymentRequest
import de.evlabex.epos.model.sale.payment.request.CardPreAuthorizationPaymentRequest
import de.evlabex.epos.model.sale.payment.request.CardPreAuthorizationSupplementPaymentRequest
import de.evlabex.epos.model.sale.payment.request.CardPurchasePaymentRequest
import de.evlabex.epos.model.sale.payment.request.CardReferenceRefundPaymentRequest
import de.evlabex.epos.model.sale.payment.request.CashPurchasePaymentRequest
import de.evlabex.epos.model.sale.payment.request.CashRefundPaymentRequest
import de.evlabex.epos.model.sale.payment.request.EftCardPurchaseRequest
import de.evlabex.epos.model.sale.payment.request.EftCardRefundRequest
import de.evlabex.epos.model.sale.payment.request.ReferenceBaseRequest
import de.evlabex.epos.model.sale.payment.request.WechatPurchaseRequest
import de.evlabex.epos.model.sale.payment.request.WechatRefundRequest
import de.evlabex.epos.model.sale.response.PurchaseSaleResponse2
import de.evlabex.epos.model.sale.response.ReferencePurchaseSaleResponse2
import de.evlabex.epos.model.sale.response.RefundSaleResponse2
import de.evlabex.epos.model.sale.card2.CardData2
import de.evlabex.epos.model.sale.card2.CardDataResponse2
import de.evlabex.epos.model.sale.response2.AlipayPurchasePaymentResponse2
import de.evlabex.epos.model.sale.response2.HasStatuses
import de.evlabex.epos.model.sale.response2.PaymentStatus2
import de.evlabex.epos.model.sale.response2.TransactionMode
import de.evlabex.epos.mswitch.model.sale.request.PurchaseSale
import de.evlabex.epos.mswitch.model.sale.request.ReferencePurchaseSale
import de.evlabex.epos.mswitch.model.sale.request.RefundSale
import de.evlabex.epos.mswitch.model.sale.request.carddata.params.PinEncryptionParams
import de.evlabex.epos.mswitch.model.sale.request.payment.APurchaseAuthorizationCapturePayment
import de.evlabex.epos.mswitch.model.sale.request.payment.APurchaseAuthorizationPayment
import de.evlabex.epos.mswitch.model.sale.request.payment.ARefundPayment
import de.evlabex.epos.mswitch.model.sale.response.PurchaseSaleResponse
import de.evlabex.epos.mswitch.model.sale.response.ReferencePurchaseSaleResponse
import de.evlabex.epos.mswitch.model.sale.response.RefundSaleResponse
import de.evlabex.epos.mswitch.model.sale.response.cardata.CardDataResponse
import de.evlabex.epos.mswitch.model.sale.response.cardata.EmvCardDataResponse
import de.evlabex.epos.mswitch.model.sale.response.payment.APaymentResponse
import de.evlabex.epos.mswitch.model.sale.response.payment.PaymentStatus
import de.evlabex.epos.mswitch.model.sale.response.payment.PinVerificationMethod
import de.evlabex.epos.mswitch.model.sale.response.payment.alipay.AlipayPaymentResponse
import de.evlabex.epos.mswitch.model.sale.response.payment.alipay.AlipayPurchasePaymentResponse
import de.evlabex.epos.mswitch.model.sale.response.payment.card.CardPaymentResponse
import de.evlabex.epos.mswitch.model.sale.response.payment.cash.CashPaymentResponse
import de.evlabex.epos.mswitch.model.sale.response.payment.eftcard.EftCardPaymentResponse
import de.evlabex.epos.mswitch.model.sale.response.payment.wechat.WechatPaymentResponse
import de.evlabex.epos.internal.converters.ClientInfoLocationConverter.mswitchClientInfoConverter
import de.evlabex.epos.internal.converters.ClientInfoLocationConverter.mswitchLocationConverter
import de.evlabex.epos.internal.converters.SaleConverters.instance
import de.evlabex.epos.internal.converters.SaleConverters.saleItemFromModelConverter
import de.evlabex.epos.util.Converter
import de.evlabex.epos.util.Converters
import de.evlabex.epos.model.sale.card.EmvUpdateCardDataModel
import de.evlabex.epos.model.sale.card.MagstripeUpdateCardData2
import de.evlabex.epos.model.sale.card.SignatureCardData
import de.evlabex.epos.model.sale.card2.EmvCardDataResponse2
import de.evlabex.epos.model.sale.operation.CancelSale2
import de.evlabex.epos.model.sale.operation.ConfirmSale2
import de.evlabex.epos.model.sale.operation.DeclineSale2
import de.evlabex.epos.model.sale.operation.FailSale2
import de.evlabex.epos.model.sale.operation.ModifyPurchaseSale2
import de.evlabex.epos.model.sale.operation.ReturnSale2
import de.evlabex.epos.model.sale.operation.ReverseSale2
import de.evlabex.epos.model.sale.operation.SaleBase
import de.evlabex.epos.model.sale.payment.request.AlipayReversePaymentRequest
import de.evlabex.epos.model.sale.payment.request.CardConfirmPaymentRequest
import de.evlabex.epos.model.sale.payment.request.CardDeclinePaymentRequest
import de.evlabex.epos.model.sale.payment.request.CardReversePaymentRequest
import de.evlabex.epos.model.sale.payment.request.CashReversePaymentRequest
import de.evlabex.epos.model.sale.payment.request.EftCardReverseRequest
import de.evlabex.epos.model.sale.payment.request.EmptyPaymentRequest
import de.evlabex.epos.model.sale.payment.request.EmptyReturnRequest
import de.evlabex.epos.model.sale.payment.request.ReturnRequest2
import de.evlabex.epos.model.sale.payment.request.ReverseRequest2
import de.evlabex.epos.model.sale.payment.request.WechatReverseRequest
import de.evlabex.epos.model.sale.response.ResultCode
import de.evlabex.epos.model.sale.response.ReturnSaleResponse2
import de.evlabex.epos.model.sale.response.ReverseSaleResponse2
import de.evlabex.epos.model.sale.response.SaleResponse2
import de.evlabex.epos.model.sale.response.SaleStatus2
import de.evlabex.epos.model.sale.response2.WechatConfirmPaymentResponse2
import de.evlabex.epos.model.sale.terminal.TerminalType2
import de.evlabex.epos.model.sale.terminal.Terminal2
import de.evlabex.epos.mswitch.model.sale.request.ReturnSale
import de.evlabex.epos.mswitch.model.sale.request.ReverseSale
import de.evlabex.epos.mswitch.model.sale.request.Sale
import de.evlabex.epos.mswitch.model.sale.request.carddata.UpdateCardData
import de.evlabex.epos.mswitch.model.sale.request.payment.AReversePayment
import de.evlabex.epos.mswitch.model.sale.request.payment.AUpdatePayment
import de.evlabex.epos.mswitch.model.sale.request.payment.wechat.WechatConfirmPayment
import de.evlabex.epos.mswitch.model.sale.request.payment.wechat.WechatDeclinePayment
import de.evlabex.epos.mswitch.model.sale.request.terminal.Terminal
import de.evlabex.epos.mswitch.model.sale.request.terminal.TerminalType
import de.evlabex.epos.mswitch.model.sale.response.CancelSaleResponse
import de.evlabex.epos.mswitch.model.sale.response.ConfirmSaleResponse
import de.evlabex.epos.mswitch.model.sale.response.DeclineSaleResponse
import de.evlabex.epos.mswitch.model.sale.response.FailSaleResponse
import de.evlabex.epos.mswitch.model.sale.response.ModifyPurchaseSaleResponse
import de.evlabex.epos.mswitch.model.sale.response.ReturnSaleResponse
import de.evlabex.epos.mswitch.model.sale.response.ReverseSaleResponse
import de.evlabex.epos.mswitch.model.sale.response.SaleResponse
import de.evlabex.epos.mswitch.model.sale.response.SaleStatus
import de.evlabex.epos.mswitch.model.sale.response.TxStatusCode
import de.evlabex.epos.mswitch.model.sale.response.payment.wechat.WechatConfirmPaymentResponse
import de.evlabex.epos.model.sale.operation.CancelSale2 as CancelSaleRequest
import de.evlabex.epos.model.sale.operation.ConfirmSale2 as ConfirmSaleRequest
import de.evlabex.epos.model.sale.operation.DeclineSale2 as DeclineSaleRequest
import de.evlabex.epos.model.sale.operation.FailSale2 as FailSaleRequest
import de.evlabex.epos.model.sale.operation.ModifyPurchaseSale2 as ModifyPurchaseSaleRequest
import de.evlabex.epos.model.sale.operation.PurchaseSale2 as PurchaseSaleRequest
import de.evlabex.epos.model.sale.operation.ReferencePurchaseSale2 as ReferencePurchaseSaleRequest
import de.evlabex.epos.model.sale.operation.RefundSale2 as RefundSaleRequest
import de.evlabex.epos.model.sale.operation.ReturnSale2 as ReturnSaleRequest
import de.evlabex.epos.model.sale.operation.ReverseSale2 as ReverseSaleRequest
import de.evlabex.epos.model.sale.card2.CardData2 as CardDataModel
import de.evlabex.epos.model.sale.card.CardExpiryData
import de.evlabex.epos.model.sale.card.ChipPtCardData
import de.evlabex.epos.model.sale.card.EcomCardDataModel
import de.evlabex.epos.model.sale.card.EmvCardDataModel
import de.evlabex.epos.model.sale.card.MagStripeCardDataModel
import de.evlabex.epos.model.sale.card.MagStripePtCardData2 as MagStripePtCardDataModel
import de.evlabex.epos.model.sale.card.MagstripeUpdateCardData2 as MagstripeUpdateCardDataModel
import de.evlabex.epos.model.sale.card.PtCardData
import de.evlabex.epos.model.sale.card.crypto.DataEncryptionParams2 as DataEncryptionParamsModel
import de.evlabex.epos.model.sale.card.crypto.PinEncryptionParams2 as PinEncryptionParamsModel
import de.evlabex.epos.model.sale.payment.request.ReverseRequest2 as ReversePaymentRequest
import de.evlabex.epos.model.sale.payment.request.ReturnRequest2 as UpdatePaymentRequest
import de.evlabex.epos.model.sale.terminal.Terminal2 as TerminalModel
import de.evlabex.epos.model.sale.terminal.TerminalType2 as TerminalTypeModel
import de.evlabex.epos.model.sale.response.CancelSaleResponse2 as CancelSaleResponseModel
import de.evlabex.epos.model.sale.response.ConfirmSaleResponse2 as ConfirmSaleResponseModel
import de.evlabex.epos.model.sale.response.DeclineSaleModel
import de.evlabex.epos.model.sale.response.FailSaleResponseModel
import de.evlabex.epos.model.sale.response.ModifySaleResponse
import de.evlabex.epos.model.sale.response.PurchaseSaleResponse2 as PurchaseSaleResponseModel
import de.evlabex.epos.model.sale.response.ReferencePurchaseSaleResponse2 as ReferencePurchaseSaleResponseModel
import de.evlabex.epos.model.sale.response.RefundSaleResponse2 as RefundSaleResponseModel
import de.evlabex.epos.model.sale.response.ReturnSaleResponse2 as ReturnSaleResponseModel
import de.evlabex.epos.model.sale.response.ReverseSaleResponse2 as ReverseSaleResponseModel
import de.evlabex.epos.model.sale.response.SaleResponse2 as SaleResponseModel
import de.evlabex.epos.model.sale.response.SaleStatus2 as SaleStatusModel
import de.evlabex.epos.model.sale.card2.CardDataResponse2 as CardDataResponseModel
import de.evlabex.epos.model.sale.card2.EmvCardDataResponse2 as EmvCardDataResponseModel
import de.evlabex.epos.model.sale.response2.AlipayPurchasePaymentResponse2 as AlipayPurchasePaymentResponseModel
import de.evlabex.epos.model.sale.response2.AlipayQueryPaymentResponse2 as AlipayQueryPaymentResponseModel
import de.evlabex.epos.model.sale.response2.AlipayReferenceRefundPaymentResponse2 as AlipayReferenceRefundPaymentResponseModel
import de.evlabex.epos.model.sale.response2.AlipayResolvePaymentResponse2 as AlipayResolvePaymentResponseModel
import de.evlabex.epos.model.sale.response2.AlipayReversePaymentResponse2 as AlipayReversePaymentResponseModel
import de.evlabex.epos.model.sale.response2.CardAuthorizationPaymentResponse2 as CardAuthorizationPaymentResponseModel
import de.evlabex.epos.model.sale.response2.CardAuthorizePaymentResponse2 as CardAuthorizePaymentResponseModel
import de.evlabex.epos.model.sale.response2.CardCapturePaymentResponse2 as CardCapturePaymentResponseModel
import de.evlabex.epos.model.sale.response2.CardConfirmPaymentResponse2 as CardConfirmPaymentResponseModel
import de.evlabex.epos.model.sale.response2.CardDeclinePaymentResponse2 as CardDeclinePaymentResponseModel
import de.evlabex.epos.model.sale.response2.CardPaymentResponse2 as CardPaymentResponseModel
import de.evlabex.epos.model.sale.response2.CardPreAuthorizationPaymentResponse2 as CardPreAuthorizationPaymentResponseModel
import de.evlabex.epos.model.sale.response2.CardPreAuthorizationSupplementPaymentResponse2 as CardPreAuthorizationSupplementPaymentResponseModel
import de.evlabex.epos.model.sale.response2.CardPurchasePaymentResponse2 as CardPurchasePaymentResponseModel
import de.evlabex.epos.model.sale.response2.CardQueryPaymentResponse2 as CardQueryPaymentResponseModel
import de.evlabex.epos.model.sale.response2.CardReferenceRefundPaymentResponse2 as CardReferenceRefundPaymentResponseModel
import de.evlabex.epos.model.sale.response2.CardResolvePaymentResponse2 as CardResolvePaymentResponseModel
import de.evlabex.epos.model.sale.response2.CardReversePaymentResponse2 as CardReversePaymentResponseModel
import de.evlabex.epos.model.sale.response2.CashPaymentResponse2 as CashPaymentResponseModel
import de.evlabex.epos.model.sale.response2.CashPurchasePaymentResponse2 as CashPurchasePaymentResponseModel
import de.evlabex.epos.model.sale.response2.CashRefundPaymentResponse2 as CashRefundPaymentResponseModel
import de.evlabex.epos.model.sale.response2.CashReversePaymentResponse2 as CashReversePaymentResponseModel
import de.evlabex.epos.model.sale.response2.PaymentResponse2 as EftCardPaymentResponseModel
import de.evlabex.epos.model.sale.response2.EftCardPurchasePaymentResponse2 as EftCardPurchasePaymentResponseModel
import de.evlabex.epos.model.sale.response2.EftCardReferenceRefundPaymentResponse2 as EftCardReferenceRefundPaymentResponseModel
import de.evlabex.epos.model.sale.response2.EftCardReversePaymentResponse2 as EftCardReversePaymentResponseModel
import de.evlabex.epos.model.sale.response2.PaymentResponse
import de.evlabex.epos.model.sale.response2.PaymentStatus2 as PaymentStatusModel
import de.evlabex.epos.model.sale.response2.WechatConfirmPaymentResponse2 as WechatConfirmPaymentResponseModel
import de.evlabex.epos.model.sale.response2.WechatDeclinePaymentResponse2 as WechatDeclinePaymentResponseModel
import de.evlabex.epos.model.sale.response2.WechatPurchasePaymentResponse2 as WechatPurchasePaymentResponseModel
import de.evlabex.epos.model.sale.response2.WechatQueryPaymentResponse2 as WechatQueryPaymentResponseModel
import de.evlabex.epos.model.sale.response2.WechatReferenceRefundPaymentResponse2 as WechatReferenceRefundPaymentResponseModel
import de.evlabex.epos.model.sale.response2.WechatResolvePaymentResponse2 as WechatResolvePaymentResponseModel
import de.evlabex.epos.model.sale.response2.WechatResponse
import de.evlabex.epos.model.sale.response2.WechatReversePaymentResponse2 as WechatReversePaymentResponseModel
import de.evlabex.epos.mswitch.model.sale.request.CancelSale
import de.evlabex.epos.mswitch.model.sale.request.ConfirmSale
import de.evlabex.epos.mswitch.model.sale.request.DeclineSale
import de.evlabex.epos.mswitch.model.sale.request.FailSale
import de.evlabex.epos.mswitch.model.sale.request.ModifyPurchaseSale
import de.evlabex.epos.mswitch.model.sale.request.carddata.AMagStripeCardData
import de.evlabex.epos.mswitch.model.sale.request.carddata.CardData
import de.evlabex.epos.mswitch.model.sale.request.carddata.EcomCardData
import de.evlabex.epos.mswitch.model.sale.request.carddata.EmvCardData
import de.evlabex.epos.mswitch.model.sale.request.carddata.EmvPtCardData
import de.evlabex.epos.mswitch.model.sale.request.carddata.EmvUpdateCardData
import de.evlabex.epos.mswitch.model.sale.request.carddata.MagStripeCardData
import de.evlabex.epos.mswitch.model.sale.request.carddata.MagStripePtCardData
import de.evlabex.epos.mswitch.model.sale.request.carddata.MagstripeUpdateCardData
import de.evlabex.epos.mswitch.model.sale.request.carddata.MkeCardData
import de.evlabex.epos.mswitch.model.sale.request.carddata.params.DataEncryptionParams
import de.evlabex.epos.mswitch.model.sale.request.payment.alipay.AlipayPurchasePayment
import de.evlabex.epos.mswitch.model.sale.request.payment.alipay.AlipayReferenceRefundPayment
import de.evlabex.epos.mswitch.model.sale.request.payment.alipay.AlipayReversePayment
import de.evlabex.epos.mswitch.model.sale.request.payment.card.CardAuthorizationPayment
import de.evlabex.epos.mswitch.model.sale.request.payment.card.CardCapturePayment
import de.evlabex.epos.mswitch.model.sale.request.payment.card.CardConfirmPayment
import de.evlabex.epos.mswitch.model.sale.request.payment.card.CardDeclinePayment
import de.evlabex.epos.mswitch.model.sale.request.payment.card.CardPreAuthorizationPayment
import de.evlabex.epos.mswitch.model.sale.request.payment.card.CardPreAuthorizationSupplementPayment
import de.evlabex.epos.mswitch.model.sale.request.payment.card.CardPurchasePayment
import de.evlabex.epos.mswitch.model.sale.request.payment.card.CardReferenceRefundPayment
import de.evlabex.epos.mswitch.model.sale.request.payment.card.CardReversePayment
import de.evlabex.epos.mswitch.model.sale.request.payment.cash.CashPurchasePayment
import de.evlabex.epos.mswitch.model.sale.request.payment.cash.CashRefundPayment
import de.evlabex.epos.mswitch.model.sale.request.payment.cash.CashReversePayment
import de.evlabex.epos.mswitch.model.sale.request.payment.eftcard.EftCardPurchasePayment
import de.evlabex.epos.mswitch.model.sale.request.payment.eftcard.EftCardReferenceRefundPayment
import de.evlabex.epos.mswitch.model.sale.request.payment.eftcard.EftCardReversePayment
import de.evlabex.epos.mswitch.model.sale.request.payment.wechat.WechatPurchasePayment
import de.evlabex.epos.mswitch.model.sale.request.payment.wechat.WechatReferenceRefundPayment
import de.evlabex.epos.mswitch.model.sale.request.payment.wechat.WechatReversePayment
import de.evlabex.epos.mswitch.model.sale.response.payment.alipay.AlipayQueryPaymentResponse
import de.evlabex.epos.mswitch.model.sale.response.payment.alipay.AlipayReferenceRefundPaymentResponse
import de.evlabex.epos.mswitch.model.sale.response.payment.alipay.AlipayResolvePaymentResponse
import de.evlabex.epos.mswitch.model.sale.response.payment.alipay.AlipayReversePaymentResponse
import de.evlabex.epos.mswitch.model.sale.response.payment.card.CardAuthorizationPaymentResponse
import de.evlabex.epos.mswitch.model.sale.response.payment.card.CardAuthorizePaymentResponse
import de.evlabex.epos.mswitch.model.sale.response.payment.card.CardCapturePaymentResponse
import de.evlabex.epos.mswitch.model.sale.response.payment.card.CardConfirmPaymentResponse
import de.evlabex.epos.mswitch.model.sale.response.payment.card.CardDeclinePaymentResponse
import de.evlabex.epos.mswitch.model.sale.response.payment.card.CardPreAuthorizationPaymentResponse
import de.evlabex.epos.mswitch.model.sale.response.payment.card.CardPreAuthorizationSupplementPaymentResponse
import de.evlabex.epos.mswitch.model.sale.response.payment.card.CardPurchasePaymentResponse
import de.evlabex.epos.mswitch.model.sale.response.payment.card.CardQueryPaymentResponse
import de.evlabex.epos.mswitch.model.sale.response.payment.card.CardReferenceRefundPaymentResponse
import de.evlabex.epos.mswitch.model.sale.response.payment.card.CardResolvePaymentResponse
import de.evlabex.epos.mswitch.model.sale.response.payment.card.CardReversePaymentResponse
import de.evlabex.epos.mswitch.model.sale.response.payment.cash.CashPurchasePaymentResponse
import de.evlabex.epos.mswitch.model.sale.response.payment.cash.CashRefundPaymentResponse
import de.evlabex.epos.mswitch.model.sale.response.payment.cash.CashReversePaymentResponse
import de.evlabex.epos.mswitch.model.sale.response.payment.eftcard.EftCardPurchasePaymentResponse
import de.evlabex.epos.mswitch.model.sale.response.payment.eftcard.EftCardReferenceRefundPaymentResponse
import de.evlabex.epos.mswitch.model.sale.response.payment.eftcard.EftCardReversePaymentResponse
import de.evlabex.epos.mswitch.model.sale.response.payment.wechat.WechatDeclinePaymentResponse
import de.evlabex.epos.mswitch.model.sale.response.payment.wechat.WechatPurchasePaymentResponse
import de.evlabex.epos.mswitch.model.sale.response.payment.wechat.WechatQueryPaymentResponse
import de.evlabex.epos.mswitch.model.sale.response.payment.wechat.WechatReferenceRefundPaymentResponse
import de.evlabex.epos.mswitch.model.sale.response.payment.wechat.WechatResolvePaymentResponse
import de.evlabex.epos.mswitch.model.sale.response.payment.wechat.WechatReversePaymentResponse

/**
 * Many converters below are declared as Converter<Any, Any> and exposed through properties cast to
 * narrower Converter types. Generic arguments are erased at runtime, so those casts are never
 * checked; this annotation only silences the compiler warnings. A wrong argument type shows up as
 * a ClassCastException from the `o as ...` line inside the receiving convert, not at the property.
 */
@Suppress("UNCHECKED_CAST")
object SaleConverters2 {

    /**
     * Maps a PurchaseSale2 into a new mswitch PurchaseSale; convert and toSale do the same thing,
     * and toSale is the name other code can call directly.
     */
    object PurchaseSaleConverter : Converter<PurchaseSale2, PurchaseSale> {
        override fun convert(o: PurchaseSale2): PurchaseSale {
            return toSale(o)
        }

        /**
         * Copies scalar fields one to one and routes every nested structure through its own
         * converter: payments through the purchase/authorization dispatcher, location and client
         * info through ClientInfoLocationConverter, and items through the sale-item converter
         * reached via SaleConverters.instance.
         */
        fun toSale(purchaseSale: PurchaseSale2): PurchaseSale {
            val sale = PurchaseSale()
            // Uses the purchase/authorization dispatcher, not the capture one, so a
            // CardCapturePaymentRequest or CardPreAuthorizationSupplementPaymentRequest inside a
            // plain purchase sale ends in IllegalStateException and the whole sale conversion
            // fails; those two kinds are accepted only by the reference purchase mapping.
            sale.payments = Converters.convert(purchaseSale.payments, purchaseAuthorizationPaymentConverter)
            sale.totalAmount = purchaseSale.totalAmount
            sale.currencyCode = purchaseSale.currencyCode
            sale.location = Converters.convert(purchaseSale.location, mswitchLocationConverter)
            sale.unitPricesIncludeTax = purchaseSale.unitPricesIncludeTax
            sale.items = Converters.convert(purchaseSale.items, instance.saleItemFromModelConverter)
            sale.note = purchaseSale.note
            sale.externalId = purchaseSale.externalId
            sale.customerId = purchaseSale.customerId
            sale.clientInfo = Converters.convert(purchaseSale.clientInfo, mswitchClientInfoConverter)
            sale.cashRegisterId = purchaseSale.cashRegisterId
            sale.shopId = purchaseSale.shopId
            // The multitender flag goes in through setMultitender; the response side reads it back
            // from the Java-style getter isMultitender.
            sale.setMultitender(purchaseSale.multitender)
            return sale
        }
    }

    /**
     * Builds an mswitch RefundSale that points at an earlier sale by originalSaleId. Only the
     * reference, payments, note and externalId are carried over, so amounts, currency and items
     * are not set by this method.
     */
    object RefundSaleConverter : Converter<RefundSale2, RefundSale> {
        override fun convert(o: RefundSale2): RefundSale {
            return toSale(o)
        }

        fun toSale(refundSale: RefundSale2): RefundSale {
            val sale = RefundSale()
            sale.originalSaleId = refundSale.originalSaleId
            // Each payment goes through the refund dispatcher, which accepts cash refunds and
            // reference refunds for card, EFT card, Alipay and WeChat; any other
            // ReferenceBaseRequest throws IllegalStateException.
            sale.payments = Converters.convert(refundSale.payments, refundPaymentConverter)
            sale.note = refundSale.note
            sale.externalId = refundSale.externalId
            return sale
        }
    }

    /**
     * Builds an mswitch ReferencePurchaseSale tied to originalSaleId; besides the reference it
     * copies only payments, cashRegisterId, note and externalId.
     */
    object ReferencePurchaseSaleConverter : Converter<ReferencePurchaseSale2, ReferencePurchaseSale> {
        override fun convert(o: ReferencePurchaseSale2): ReferencePurchaseSale {
            return toSale(o)
        }

        fun toSale(referencePurchaseSale: ReferencePurchaseSale2): ReferencePurchaseSale {
            val sale = ReferencePurchaseSale()
            sale.originalSaleId = referencePurchaseSale.originalSaleId
            // The wider dispatcher: on top of the seven kinds a plain purchase accepts, it also
            // accepts CardCapturePaymentRequest and CardPreAuthorizationSupplementPaymentRequest.
            sale.payments = Converters.convert(referencePurchaseSale.payments, purchaseAuthorizationCapturePaymentConverter)
            sale.cashRegisterId = referencePurchaseSale.cashRegisterId
            sale.note = referencePurchaseSale.note
            sale.externalId = referencePurchaseSale.externalId
            return sale
        }
    }

    /**
     * Maps an mswitch PurchaseSaleResponse back to the SDK model; named arguments keep the mapping
     * independent of the PurchaseSaleResponse2 constructor's parameter order.
     */
    object PurchaseSaleResponseConverter : Converter<PurchaseSaleResponse, PurchaseSaleResponse2> {
        override fun convert(o: PurchaseSaleResponse): PurchaseSaleResponse2 {
            return toSaleResponse(o)
        }

        /**
         * The status goes through saleStatusConverter, which rewrites the status code and result
         * enums by constant name, and each payment goes through the payment-response dispatcher,
         * so an unrecognised payment family raises IllegalStateException here and no partial
         * response is returned.
         */
        fun toSaleResponse(response: PurchaseSaleResponse): PurchaseSaleResponse2 {
            return PurchaseSaleResponse2(
                timeStamp = response.timeStamp,
                status = Converters.convert(response.status, saleStatusConverter),
                id = response.id,
                payments = Converters.convert(response.payments, paymentResponseConverter),
                externalCashierId = response.externalCashierId,
                externalId = response.externalId,
                merchantReceiptId = response.merchantReceiptId,
                multitender = response.isMultitender
            )
        }
    }

    /**
     * Same shape as the purchase response mapping, but ReferencePurchaseSaleResponse2 gets no
     * merchantReceiptId; status and payments use the same shared converters.
     */
    object ReferencePurchaseSaleResponseConverter : Converter<ReferencePurchaseSaleResponse, ReferencePurchaseSaleResponse2> {
        override fun convert(o: ReferencePurchaseSaleResponse): ReferencePurchaseSaleResponse2 {
            return toSaleResponse(o)
        }

        fun toSaleResponse(response: ReferencePurchaseSaleResponse): ReferencePurchaseSaleResponse2 {
            return ReferencePurchaseSaleResponse2(
                timeStamp = response.timeStamp,
                status = Converters.convert(response.status, saleStatusConverter),
                id = response.id,
                payments = Converters.convert(response.payments, paymentResponseConverter),
                externalCashierId = response.externalCashierId,
                multitender = response.isMultitender,
                externalId = response.externalId
            )
        }
    }

    /**
     * Refund responses carry merchantReceiptId but no multitender flag; status and payments go
     * through the same shared converters as the purchase responses.
     */
    object RefundSaleResponseConverter : Converter<RefundSaleResponse, RefundSaleResponse2> {
        override fun convert(o: RefundSaleResponse): RefundSaleResponse2 {
            return toSaleResponse(o)
        }

        fun toSaleResponse(response: RefundSaleResponse): RefundSaleResponse2 {
            return RefundSaleResponse2(
                timeStamp = response.timeStamp,
                status = Converters.convert(response.status, saleStatusConverter),
                id = response.id,
                payments = Converters.convert(response.payments, paymentResponseConverter),
                externalCashierId = response.externalCashierId,
                externalId = response.externalId,
                merchantReceiptId = response.merchantReceiptId
            )
        }
    }


    /**
     * Turns an mswitch card-data response into the SDK's CardData2 form: the EMV subtype keeps its
     * extra fields, and every other response is cut down to the common three.
     */
    object CardDataResponseConverter : Converter<CardDataResponse, CardData2> {
        override fun convert(o: CardDataResponse): CardData2 {
            return toCardData(o)
        }

        fun toCardData(response: CardDataResponse): CardData2 {
            // Only a response that is an EmvCardDataResponse keeps emvData, aid, applicationLabel
            // and cardHolderName; any other response, whatever its class, falls through to the
            // three-field result below.
            if (response is EmvCardDataResponse) {
                return Converters.convert(response, emvCardDataResponseConverter)
            }
            return CardDataResponse2(response.token, response.maskedPAN, response.cardBrand)
        }
    }

    /**
     * Copies the five PIN-encryption fields from the SDK PinEncryptionParams2 into a new mswitch
     * PinEncryptionParams, as they are, with no validation or defaults added.
     */
    object PinEncryptionParamsConverter : Converter<PinEncryptionParams2, PinEncryptionParams> {
        override fun convert(o: PinEncryptionParams2): PinEncryptionParams {
            return toParams(o)
        }

        fun toParams(pinEncryptionParams: PinEncryptionParams2): PinEncryptionParams {
            val params = PinEncryptionParams()
            params.ksn = pinEncryptionParams.ksn
            params.name = pinEncryptionParams.name
            params.version = pinEncryptionParams.version
            params.encoding = pinEncryptionParams.encoding
            params.format = pinEncryptionParams.format
            return params
        }
    }

    /**
     * Entry point for every payment inside a sale response. It returns HasStatuses because that is
     * the type all five family converters' results must share for the when below to compile.
     */
    object PaymentResponseConverter : Converter<APaymentResponse, HasStatuses> {
        override fun convert(o: APaymentResponse): HasStatuses {
            return toSale(o)
        }

        fun toSale(response: APaymentResponse): HasStatuses {
            // Branches hand off to a family converter (card, EFT card, cash, Alipay, WeChat); any
            // other APaymentResponse subclass throws IllegalStateException, which also aborts the
            // sale-response conversion that called it.
            val sale: HasStatuses = when (response) {
                is CardPaymentResponse -> Converters.convert(response, cardPaymentResponseConverter)
                is EftCardPaymentResponse -> Converters.convert(response, eftCardPaymentResponseConverter)
                is CashPaymentResponse -> Converters.convert(response, cashPaymentResponseConverter)
                is AlipayPaymentResponse -> Converters.convert(response, alipayPaymentResponseConverter)
                is WechatPaymentResponse -> Converters.convert(response, wechatPaymentResponseConverter)
                else -> throw IllegalStateException("Unknown PaymentResponse type.")
            }
            return sale
        }
    }

    /**
     * Converts one payment status entry. The result enum is renamed by constant name, and the
     * transaction status code uses the same TxStatusCode-to-ResultCode mapping as sale statuses.
     */
    object PaymentStatusConverter : Converter<PaymentStatus, PaymentStatus2> {
        override fun convert(o: PaymentStatus): PaymentStatus2 {
            return toPaymentStatus(o)
        }

        fun toPaymentStatus(status: PaymentStatus): PaymentStatus2 {
            val result = Converters.convert(status.result, paymentStatusResultConverter)
            val code = Converters.convert(status.code, txStatusCodeConverter)
            val message = status.message
            // PaymentStatus2 is built positionally as result, code, message, while SaleStatus2
            // further down puts code before result; keep each call matched to its own constructor.
            return PaymentStatus2(result, code, message)
        }
    }

    /**
     * Used by PaymentStatusConverter for the result field only.
     */
    object PaymentStatusResultConverter : Converter<PaymentStatus.Result, PaymentStatus2.Result2> {
        override fun convert(o: PaymentStatus.Result): PaymentStatus2.Result2 {
            return toResult(o)
        }

        fun toResult(result: PaymentStatus.Result): PaymentStatus2.Result2 {
            // Maps by constant name, so PaymentStatus2.Result2 must declare every name
            // PaymentStatus.Result has. A name missing on the target side makes valueOf throw
            // IllegalArgumentException rather than fall back to a default.
            return PaymentStatus2.Result2.valueOf(result.name)
        }
    }

    /**
     * Maps the mswitch PinVerificationMethod enum onto the SDK TransactionMode enum.
     */
    object PinVerificationMethodConverter : Converter<PinVerificationMethod, TransactionMode> {
        override fun convert(o: PinVerificationMethod): TransactionMode {
            return toVerificationMethod(o)
        }

        fun toVerificationMethod(pinValidityStatus: PinVerificationMethod): TransactionMode {
            // Lookup by constant name: each PinVerificationMethod constant converts only if
            // TransactionMode declares a constant with exactly the same name; otherwise valueOf
            // throws IllegalArgumentException.
            return TransactionMode.valueOf(pinValidityStatus.name)
        }
    }

    /**
     * Field-by-field copy of an Alipay purchase payment response. Only statuses is transformed;
     * every other field, including the CNY amounts and both exchange rates, passes through
     * unchanged, and named arguments tie each one to its parameter.
     */
    object AlipayPurchasePaymentResponseConverter : Converter<AlipayPurchasePaymentResponse, AlipayPurchasePaymentResponse2> {
        override fun convert(o: AlipayPurchasePaymentResponse): AlipayPurchasePaymentResponse2 {
            return toPaymentResponse(o)
        }

        fun toPaymentResponse(response: AlipayPurchasePaymentResponse): AlipayPurchasePaymentResponse2 {
            // getStatuses() is mapped element by element through paymentStatusConverter, so every
            // status's result and code names must exist on the SDK side or the whole response
            // fails.
            return AlipayPurchasePaymentResponse2(
                id = response.id,
                timeStamp = response.timeStamp,
                statuses = Converters.convert(response.getStatuses(), paymentStatusConverter),
                alipayPayTime = response.alipayPayTime,
                alipayTransId = response.alipayTransId,
                alipayBuyerLoginId = response.alipayBuyerLoginId,
                exchangeRate = response.exchangeRate,
                transAmountCny = response.transAmountCny,
                merchantName = response.merchantName,
                terminalId = response.terminalId,
                alipayConsumerAccountId = response.alipayConsumerAccountId,
                alipayCancelTime = response.alipayCancelTime,
                state = response.state,
                refundAmountCny = response.refundAmountCny,
                refundExchangeRate = response.refundExchangeRate,
                gatewayReference = response.gatewayReference
            )
        }
    }

    /**
     * Dispatcher for the payments of a new purchase sale, turning each BasePaymentRequest into an
     * APurchaseAuthorizationPayment.
     */
    object PurchaseAuthorizationPaymentConverter : Converter<BasePaymentRequest, APurchaseAuthorizationPayment> {
        override fun convert(o: BasePaymentRequest): APurchaseAuthorizationPayment {
            return toPayment(o)
        }

        fun toPayment(request: BasePaymentRequest): APurchaseAuthorizationPayment {
            // Seven request kinds are accepted: cash purchase, card purchase, card authorization,
            // EFT card purchase, Alipay purchase, WeChat purchase and card pre-authorization. The
            // when tests top to bottom, so if one listed request class extended another, the
            // earlier branch would win.
            val payment: APurchaseAuthorizationPayment = when (request) {
                is CashPurchasePaymentRequest -> Converters.convert(request, cashPurchasePaymentConverter)
                is CardPurchasePaymentRequest -> Converters.convert(request, cardPurchasePaymentConverter)
                is CardAuthorizationPaymentRequest -> Converters.convert(request, cardAuthorizationPaymentConverter)
                is EftCardPurchaseRequest -> Converters.convert(request, eftCardPurchasePaymentConverter)
                is AlipayPurchasePaymentRequest -> Converters.convert(request, alipayPurchasePaymentConverter)
                is WechatPurchaseRequest -> Converters.convert(request, wechatPurchasePaymentConverter)
                is CardPreAuthorizationPaymentRequest -> Converters.convert(request, cardPreAuthorizationPaymentConverter)
                else -> throw IllegalStateException("Unknown PurchaseAuthorizationPaymentRequest type.")
            }
            return payment
        }
    }

    /**
     * Dispatcher shared by RefundSaleConverter and ReturnSaleConverter; it turns each
     * ReferenceBaseRequest into an ARefundPayment.
     */
    object RefundPaymentConverter : Converter<ReferenceBaseRequest, ARefundPayment> {
        override fun convert(o: ReferenceBaseRequest): ARefundPayment {
            return toPayment(o)
        }

        fun toPayment(request: ReferenceBaseRequest): ARefundPayment {
            // Cash is matched by CashRefundPaymentRequest, and the electronic kinds by their
            // reference-refund requests. Any other subtype throws IllegalStateException, so one
            // unknown payment makes the whole refund or return conversion fail.
            val payment: ARefundPayment = when (request) {
                is CashRefundPaymentRequest -> Converters.convert(request, cashRefundPaymentConverter)
                is CardReferenceRefundPaymentRequest -> Converters.convert(request, cardReferenceRefundPaymentConverter)
                is EftCardRefundRequest -> Converters.convert(request, eftCardReferenceRefundPaymentConverter)
                is AlipayReferenceRefundPaymentRequest -> Converters.convert(request, alipayReferenceRefundPaymentConverter)
                is WechatRefundRequest -> Converters.convert(request, wechatReferenceRefundPaymentConverter)
                else -> throw IllegalStateException("Unknown RefundPaymentRequest type.")
            }
            return payment
        }
    }

    /**
     * Dispatcher used by ReferencePurchaseSaleConverter for each payment of a reference purchase.
     */
    object PurchaseAuthorizationCapturePaymentConverter : Converter<BasePaymentRequest, APurchaseAuthorizationCapturePayment> {
        override fun convert(o: BasePaymentRequest): APurchaseAuthorizationCapturePayment {
            return toCapturePayment(o)
        }

        fun toCapturePayment(request: BasePaymentRequest): APurchaseAuthorizationCapturePayment {
            // Accepts nine request kinds: the seven of the purchase/authorization dispatcher plus
            // card capture and card pre-authorization supplement. The shared branches reuse the
            // same leaf converters, so those leaf results must be both an
            // APurchaseAuthorizationPayment and an APurchaseAuthorizationCapturePayment for both
            // dispatchers to compile.
            val payment: APurchaseAuthorizationCapturePayment = when (request) {
                is CashPurchasePaymentRequest -> Converters.convert(request, cashPurchasePaymentConverter)
                is CardPurchasePaymentRequest -> Converters.convert(request, cardPurchasePaymentConverter)
                is CardAuthorizationPaymentRequest -> Converters.convert(request, cardAuthorizationPaymentConverter)
                is CardCapturePaymentRequest -> Converters.convert(request, cardCapturePaymentConverter)
                is EftCardPurchaseRequest -> Converters.convert(request, eftCardPurchasePaymentConverter)
                is AlipayPurchasePaymentRequest -> Converters.convert(request, alipayPurchasePaymentConverter)
                is WechatPurchaseRequest -> Converters.convert(request, wechatPurchasePaymentConverter)
                is CardPreAuthorizationPaymentRequest -> Converters.convert(request, cardPreAuthorizationPaymentConverter)
                is CardPreAuthorizationSupplementPaymentRequest -> Converters.convert(
                    request,
                    cardPreAuthorizationSupplementPaymentConverter
                )
                else -> throw IllegalStateException("Unknown PurchaseAuthorizationCapturePaymentRequest type.")
            }
            return payment
        }
    }


    /**
     * Builds the EMV card-data response model. It is typed Converter<Any, Any> and exposed as
     * emvCardDataResponseConverter through an unchecked cast, so the cast in convert is the only
     * type check.
     */
    object EmvCardDataConverter2 : Converter<Any, Any> {

        override fun convert(o: Any): Any {
            // Throws ClassCastException for anything other than an EmvCardDataResponse;
            // CardDataResponseConverter calls this only after an `is EmvCardDataResponse` test.
            val cardDataResponse = o as EmvCardDataResponse
            return toCardData(cardDataResponse)
        }

        private fun toCardData(cardDataResponse: EmvCardDataResponse): EmvCardDataResponse2 {
            // Arguments are positional: token, maskedPAN, cardBrand, emvData, aid,
            // applicationLabel, cardHolderName must stay in the order EmvCardDataResponse2's
            // constructor declares.
            return EmvCardDataResponse2(
                cardDataResponse.token,
                cardDataResponse.maskedPAN,
                cardDataResponse.cardBrand,
                cardDataResponse.emvData,
                cardDataResponse.aid,
                cardDataResponse.applicationLabel,
                cardDataResponse.cardHolderName
            )
        }
    }

    /**
     * Builds an mswitch ReturnSale, which unlike RefundSale carries a full basket: amount,
     * currency, location, items, customer, client info, register and shop.
     */
    object ReturnSaleConverter : Converter<Any, Any> {
        override fun convert(o: Any): Any {
            val returnSale = o as ReturnSale2
            return toReturnSale(returnSale)
        }

        private fun toReturnSale(returnSale: ReturnSale2): ReturnSale {
            val sale = ReturnSale()
            sale.originalSaleId = returnSale.originalSaleId
            // Return payments reuse the refund dispatcher, so a return accepts the same five
            // request kinds as a refund.
            sale.payments = Converters.convert(returnSale.payments, refundPaymentConverter)
            // cash return validation is enabled unless explicitly set
            sale.isValidateCashReturn = returnSale.isValidateCashReturn ?: true
            sale.totalAmount = returnSale.totalAmount
            sale.currencyCode = returnSale.currencyCode
            sale.location = Converters.convert(returnSale.location, mswitchLocationConverter)
            // The target property is the is-prefixed isUnitPricesIncludeTax, while the purchase
            // mapping writes the same flag as unitPricesIncludeTax.
            sale.isUnitPricesIncludeTax = returnSale.unitPricesIncludeTax
            sale.items = Converters.convert(returnSale.items, saleItemFromModelConverter)
            sale.note = returnSale.note
            sale.externalId = returnSale.externalId
            sale.customerId = returnSale.customerId
            sale.clientInfo = Converters.convert(returnSale.clientInfo, mswitchClientInfoConverter)
            sale.cashRegisterId = returnSale.cashRegisterId
            sale.shopId = returnSale.shopId
            return sale
        }
    }


    /**
     * Maps an mswitch ReturnSaleResponse to ReturnSaleResponse2 by reading each field into a local
     * and passing them positionally.
     */
    object ReturnSaleResponseConverter : Converter<Any, Any> {
        override fun convert(o: Any): Any {
            val response = o as ReturnSaleResponse
            return toReturnSaleResult(response)
        }

        private fun toReturnSaleResult(response: ReturnSaleResponse): ReturnSaleResponse2 {
            val timeStamp = response.timeStamp
            // The status conversion rewrites both the code and the result enum by name, so an
            // unmatched name aborts the whole return response with IllegalArgumentException.
            val status = Converters.convert(response.status, saleStatusConverter) as SaleStatus2
            val saleId = response.id
            val payments = Converters.convert(response.payments, paymentResponseConverter)
            val externalCashierId = response.externalCashierId
            val externalId = response.externalId
            val merchantReceiptId = response.merchantReceiptId
            // Nothing names the parameters here, so the order timeStamp, status, id, payments,
            // externalCashierId, externalId, merchantReceiptId has to match ReturnSaleResponse2's
            // constructor exactly.
            return ReturnSaleResponse2(timeStamp, status, saleId, payments, externalCashierId, externalId, merchantReceiptId)
        }
    }

    /**
     * Dispatcher that turns each payment of a reverse sale into an AReversePayment; the covered
     * kinds are cash, card, EFT card, Alipay and WeChat reversals.
     */
    object ReversePaymentConverter : Converter<Any, Any> {
        override fun convert(o: Any): Any {
            val reverseRequest = o as ReverseRequest2
            return toReversePayment(reverseRequest)
        }

        private fun toReversePayment(request: ReverseRequest2): AReversePayment {
            when (request) {
                is CashReversePaymentRequest -> {
                    return Converters.convert(request, cashReversePaymentConverter) as AReversePayment
                }
                is CardReversePaymentRequest -> {
                    return Converters.convert(request, cardReversePaymentConverter) as AReversePayment
                }
                is EftCardReverseRequest -> {
                    return Converters.convert(request, eftCardReversePaymentConverter) as AReversePayment
                }
                is AlipayReversePaymentRequest -> {
                    return Converters.convert(request, alipayReversePaymentConverter) as AReversePayment
                }
                is WechatReverseRequest -> {
                    return Converters.convert(request, wechatReversePaymentConverter) as AReversePayment
                }
                else -> {
                    // Any other ReverseRequest2 subtype ends the conversion of the whole
                    // ReverseSale with this exception.
                    throw IllegalStateException("Unknown ReversePaymentRequest type.")
                }
            }
        }
    }

    /**
     * Builds an mswitch ReverseSale from the reference to the sale being reversed, its reverse
     * payments, note and externalId.
     */
    object ReverseSaleConverter : Converter<Any, Any> {

        override fun convert(o: Any): Any {
            val reverseSale = o as ReverseSale2
            return toReverseSale(reverseSale)
        }

        private fun toReverseSale(reverseSale: ReverseSale2): ReverseSale {
            val sale = ReverseSale()
            // Each payment goes through reversePaymentConverter, so one reverse sale can mix
            // payment families, each converted by its own reverse converter.
            sale.payments = Converters.convert(reverseSale.payments, reversePaymentConverter)
            sale.originalSaleId = reverseSale.originalSaleId
            sale.note = reverseSale.note
            sale.externalId = reverseSale.externalId
            return sale
        }
    }

    /**
     * Maps ReverseSaleResponse to ReverseSaleResponse2, carrying only timestamp, status, id,
     * cashier and payments, with no externalId or merchantReceiptId.
     */
    object ReverseSaleResponseConverter : Converter<Any, Any> {
        override fun convert(o: Any): Any {
            val response = o as ReverseSaleResponse
            return toReverseSaleResult(response)
        }

        private fun toReverseSaleResult(response: ReverseSaleResponse): ReverseSaleResponse2 {
            val timeStamp = response.timeStamp
            val status = Converters.convert(response.status, saleStatusConverter) as SaleStatus2
            val saleId = response.id
            val externalCashierId = response.externalCashierId
            val payments = Converters.convert(response.payments, paymentResponseConverter)

            // The positional order puts externalCashierId before payments, the opposite of the
            // order ReturnSaleResponse2 is built with above.
            return ReverseSaleResponse2(timeStamp, status, saleId, externalCashierId, payments)
        }
    }

    /**
     * Top-level dispatcher for outgoing sales, exposed as saleRequestConverter; it accepts any
     * SaleBase and returns the matching mswitch Sale subtype.
     */
    object SaleConverter: Converter<Any, Any> {
        override fun convert(o: Any): Any {
            val sale = o as SaleBase
            return toSale(sale)
        }

        private fun toSale(sale: SaleBase): Sale {
            // The when is an expression with no else branch, so Kotlin requires these ten branches
            // to cover every subtype of SaleBase; a new SaleBase subtype breaks compilation here
            // until a branch is added, instead of failing at runtime.
            return when (sale) {
                is ReturnSale2 -> {
                    Converters.convert(sale, returnSaleConverter) as Sale
                }
                is CancelSale2 -> {
                    Converters.convert(sale, cancelSaleConverter) as Sale
                }
                is PurchaseSale2 -> {
                    Converters.convert(sale, purchaseSaleConverter) as Sale
                }
                is ReferencePurchaseSale2 -> {
                    Converters.convert(sale, referencePurchaseSaleConverter) as Sale
                }
                is ModifyPurchaseSale2 -> {
                    Converters.convert(sale, modifyPurchaseSaleConverter)
                }
                is ConfirmSale2 -> {
                    Converters.convert(sale, confirmSaleConverter) as Sale
                }
                is DeclineSale2 -> {
                    Converters.convert(sale, declineSaleConverter) as Sale
                }
                is RefundSale2 -> {
                    Converters.convert(sale, refundSaleConverter) as Sale
                }
                is FailSale2 -> {
                    Converters.convert(sale, failSaleConverter) as Sale
                }
                is ReverseSale2 -> {
                    Converters.convert(sale, reverseSaleConverter) as Sale
                }
            }
        }
    }

    /**
     * Top-level dispatcher for incoming sale responses, exposed as saleResponseConverter.
     */
    object SaleResponseConverter : Converter<Any, Any?> {
        override fun convert(o: Any): Any? {
            val response = o as SaleResponse
            return toSaleResult(response)
        }

        private fun toSaleResult(saleResponse: SaleResponse): SaleResponse2? {
            // Unlike the request-side dispatchers, an unlisted SaleResponse subtype does not
            // throw: the else branch returns null, so callers get null for a response type this
            // object does not list.
            when (saleResponse) {
                is ReturnSaleResponse -> {
                    return Converters.convert(saleResponse, returnSaleResponseConverter) as SaleResponse2
                }
                is CancelSaleResponse -> {
                    return Converters.convert(saleResponse, cancelSaleResponseConverter) as SaleResponse2
                }
                is FailSaleResponse -> {
                    return Converters.convert(saleResponse, failSaleResponseConverter) as SaleResponse2
                }
                is PurchaseSaleResponse -> {
                    return Converters.convert(saleResponse, purchaseSaleResponseConverter) as SaleResponse2
                }
                is ReferencePurchaseSaleResponse -> {
                    return Converters.convert(saleResponse, referencePurchaseSaleResponseConverter) as SaleResponse2
                }
                is RefundSaleResponse -> {
                    return Converters.convert(saleResponse, refundSaleResponseConverter) as SaleResponse2
                }
                is ConfirmSaleResponse -> {
                    return Converters.convert(saleResponse, confirmSaleResponseConverter) as SaleResponse2
                }
                is DeclineSaleResponse -> {
                    return Converters.convert(saleResponse, declineSaleResponseConverter) as SaleResponse2
                }
                is ReverseSaleResponse -> {
                    return Converters.convert(saleResponse, reverseSaleResponseConverter) as SaleResponse2
                }
                is ModifyPurchaseSaleResponse -> {
                    return Converters.convert(saleResponse, modifyPurchaseSaleResponseConverter) as SaleResponse2
                }
                else -> { return null}
            }
        }
    }

    /**
     * Converts a sale status result enum by constant name into SaleStatus2.Result2;
     * SaleStatusConverter uses it for the result field.
     */
    object SaleResultConverter : Converter<Any, Any> {
        override fun convert(o: Any): Any {
            val result = o as SaleStatus.Result
            return toResultCode(result)
        }

        private fun toResultCode(result: SaleStatus.Result): SaleStatus2.Result2 {
            // valueOf throws IllegalArgumentException when SaleStatus2.Result2 has no constant of
            // the same name, so both enums have to gain new constants together.
            return SaleStatus2.Result2.valueOf(result.name)
        }
    }

    /**
     * Builds the SaleStatus2 that every sale response converter above attaches to its result.
     */
    object SaleStatusConverter : Converter<Any, Any> {
        override fun convert(o: Any): Any {
            val saleStatus = o as SaleStatus
            return toSaleStatus(saleStatus)
        }

        private fun toSaleStatus(status: SaleStatus): SaleStatus2 {
            // Positional order is code, result, message; the code goes through
            // TxStatusCodeConverter and the result through SaleResultConverter, both name-based
            // enum lookups.
            return SaleStatus2(
                Converters.convert(status.code, txStatusCodeConverter) as ResultCode,
                Converters.convert(status.result, saleStatusResultConverter) as SaleStatus2.Result2,
                status.message
            )
        }
    }

    /**
     * Builds an mswitch Terminal from an SDK Terminal2, converting the nested terminal type and
     * copying the serial number.
     */
    object TerminalConverter : Converter<Any, Any> {
        override fun convert(o: Any): Any {
            val modelTerminal = o as Terminal2
            return toTerminal(modelTerminal)
        }

        private fun toTerminal(modelTerminal: Terminal2): Terminal {
            val terminal = Terminal()
            // The nested type goes through terminalTypeConverter, which yields a new TerminalType
            // with model and vendor copied.
            terminal.terminalType = Converters.convert(modelTerminal.terminalType, terminalTypeConverter) as TerminalType
            terminal.serialNo = modelTerminal.serialNo
            return terminal
        }
    }

    /**
     * Copies model and vendor into a new mswitch TerminalType; nothing else is set.
     */
    object TerminalTypeConverter : Converter<Any, Any> {
        override fun convert(o: Any): Any {
            val terminalType = o as TerminalType2
            return toTerminalType(terminalType)
        }

        private fun toTerminalType(terminalType: TerminalType2): TerminalType {
            val type = TerminalType()
            type.model = terminalType.model
            type.vendor = terminalType.vendor
            return type
        }
    }

    /**
     * Maps the mswitch TxStatusCode enum onto the SDK ResultCode enum; sale statuses and payment
     * statuses both use it.
     */
    object TxStatusCodeConverter : Converter<Any, Any> {

        override fun convert(o: Any): Any {
            val txStatusCode = o as TxStatusCode
            return toTxStatusCode(txStatusCode)
        }

        private fun toTxStatusCode(txStatusCode: TxStatusCode): ResultCode {
            // Each TxStatusCode constant needs a ResultCode constant of the same name; a code
            // without a counterpart throws IllegalArgumentException and fails the whole response
            // conversion.
            return ResultCode.valueOf(txStatusCode.name)
        }
    }

    /**
     * Chooses the update card-data converter for signature-based card data.
     */
    object UpdateCardDataConverter : Converter<Any, Any?> {
        override fun convert(o: Any): Any? {
            val signatureCardData = o as SignatureCardData
            return toUpdateCardData(signatureCardData)
        }

        private fun toUpdateCardData(signatureCardData: SignatureCardData): UpdateCardData? {
            // EMV and magstripe update data each have their own converter; any other
            // SignatureCardData subtype yields null rather than an exception.
            when (signatureCardData) {
                is EmvUpdateCardDataModel -> {
                    return Converters.convert(signatureCardData, emvUpdateCardDataConverter) as UpdateCardData
                }
                is MagstripeUpdateCardData2 -> {
                    return Converters.convert(signatureCardData, magstripeUpdateCardDataConverter) as UpdateCardData
                }
                else -> return null
            }
        }
    }

    /**
     * Dispatcher that turns each ReturnRequest2 of an update operation into an AUpdatePayment.
     */
    object UpdatePaymentConverter : Converter<Any, Any> {
        override fun convert(o: Any): Any {
            val updateRequest = o as ReturnRequest2
            return toUpdatePayment(updateRequest)
        }

        private fun toUpdatePayment(request: ReturnRequest2): AUpdatePayment {
            // Card confirm and decline requests go to their card converters, while the two
            // field-less request kinds map to WeChat: EmptyPaymentRequest becomes
            // WechatConfirmPayment and EmptyReturnRequest becomes WechatDeclinePayment. Anything
            // else throws IllegalStateException.
            when (request) {
                is CardConfirmPaymentRequest -> {
                    return Converters.convert(request, cardConfirmPaymentConverter) as AUpdatePayment
                }
                is CardDeclinePaymentRequest -> {
                    return Converters.convert(request, cardDeclinePaymentConverter) as AUpdatePayment
                }
                is EmptyPaymentRequest -> {
                    return Converters.convert(request, wechatConfirmPaymentConverter) as AUpdatePayment
                }
                is EmptyReturnRequest -> {
                    return Converters.convert(request, wechatDeclinePaymentConverter) as AUpdatePayment
                }
                else -> {
                    throw IllegalStateException("Unknown UpdatePaymentRequest type.")
                }
            }
        }
    }

    /**
     * Produces a WeChat confirm payment; no field of the input is read.
     */
    object WechatConfirmPaymentConverter : Converter<Any, Any> {
        override fun convert(o: Any): Any {
            val request = o as EmptyPaymentRequest
            return toWechatConfirmPayment(request)
        }

        private fun toWechatConfirmPayment(emptyPaymentRequest: EmptyPaymentRequest): WechatConfirmPayment {
            // A new WechatConfirmPayment is created with nothing set; the argument only lets the
            // cast in convert reject a wrong input type with ClassCastException.
            return WechatConfirmPayment()
        }
    }

    /**
     * Maps WechatConfirmPaymentResponse to WechatConfirmPaymentResponse2; only the status list is
     * transformed, and the WeChat-specific fields pass through unchanged.
     */
    object WechatConfirmPaymentResponseConverter : Converter<Any, Any> {
        override fun convert(o: Any): Any {
            val response = o as WechatConfirmPaymentResponse
            return toWechatConfirmPaymentResult(response)
        }

        private fun toWechatConfirmPaymentResult(response: WechatConfirmPaymentResponse): WechatConfirmPaymentResponse2 {
            val paymentId = response.id
            val timeStamp = response.timeStamp
            // Statuses are converted one by one through paymentStatusConverter, so their result
            // and code names must exist on the SDK side, as in the other payment mappings.
            val paymentStatus = Converters.convert(response.statuses, paymentStatusConverter)
            val wechatProviderTransactionId = response.wechatProviderTransactionId
            val wechatRate = response.wechatRate
            val wechatSubMchId = response.wechatSubMchId
            val wechatDeviceInfo = response.wechatDeviceInfo
            val wechatCashFee = response.wechatCashFee
            val wechatTimeEnd = response.wechatTimeEnd

            // Positional order is id, timestamp, statuses, then the six WeChat fields in the order
            // they are read above; the constructor must declare them in that same order.
            return WechatConfirmPaymentResponse2(
                paymentId,
                timeStamp,
                paymentStatus,
                wechatProviderTransactionId,
                wechatRate,
                wechatSubMchId,
                wechatDeviceInfo,
                wechatCashFee,
                wechatTimeEnd
            )
        }
    }

    /**
     * Produces a WeChat decline payment from an EmptyReturnRequest.
     */
    object WechatDeclinePaymentConverter : Converter<Any, Any> {
        override fun convert(o: Any): Any {
            val emptyReturnRequest = o as EmptyReturnRequest
            return toWechatDeclinePayment(emptyReturnRequest)
        }

        private fun toWechatDeclinePayment(request: EmptyReturnRequest): WechatDeclinePayment {
            // Returns a new WechatDeclinePayment with nothing set, because the request carries no
            // data to copy.
            return WechatDeclinePayment()
        }
    }


    // Sale request
    internal val saleRequestConverter: Converter<SaleBase, Sale> = SaleConverter as Converter<SaleBase, Sale>
    /**
     * These per-type sale request converters are the targets of SaleConverter's branches; each
     * property fixes the input and output types that the dispatcher and other callers rely on.
     */
    internal val cancelSaleConverter: Converter<CancelSaleRequest, CancelSale> = CancelSaleConverter
    internal val failSaleConverter: Converter<FailSaleRequest, FailSale> = FailSaleConverter
    /**
     * Converter<Any, Any> objects such as ReverseSaleConverter get a typed form only through casts
     * like this one, so passing another request type through the property compiles but fails at
     * the object's own `o as` cast.
     */
    internal val reverseSaleConverter: Converter<ReverseSaleRequest, ReverseSale> = ReverseSaleConverter as Converter<ReverseSaleRequest, ReverseSale>
    /**
     * No cast is needed here because PurchaseSaleConverter already implements
     * Converter<PurchaseSale2, PurchaseSale>, and PurchaseSaleRequest is an alias of
     * PurchaseSale2.
     */
    internal val purchaseSaleConverter: Converter<PurchaseSaleRequest, PurchaseSale> = PurchaseSaleConverter
    internal val confirmSaleConverter: Converter<ConfirmSaleRequest, ConfirmSale> = ConfirmSaleConverter
    internal val declineSaleConverter: Converter<DeclineSaleRequest, DeclineSale> = DeclineSaleConverter
    internal val returnSaleConverter: Converter<ReturnSaleRequest, ReturnSale> = ReturnSaleConverter as Converter<ReturnSaleRequest, ReturnSale>
    internal val referencePurchaseSaleConverter: Converter<ReferencePurchaseSaleRequest, ReferencePurchaseSale> = ReferencePurchaseSaleConverter
    internal val refundSaleConverter: Converter<RefundSaleRequest, RefundSale> = RefundSaleConverter
    internal val modifyPurchaseSaleConverter: Converter<ModifyPurchaseSaleRequest, ModifyPurchaseSale> = ModifyPurchaseSaleConverter

    // Sale response
    internal val saleResponseConverter: Converter<SaleResponse, SaleResponseModel> = SaleResponseConverter as Converter<SaleResponse, SaleResponseModel>
    /**
     * Targets of the saleResponseConverter dispatcher; most result types are aliased imports of
     * the …Response2 model classes.
     */
    internal val returnSaleResponseConverter: Converter<ReturnSaleResponse, ReturnSaleResponseModel> = ReturnSaleResponseConverter as Converter<ReturnSaleResponse, ReturnSaleResponseModel>
    internal val reverseSaleResponseConverter: Converter<ReverseSaleResponse, ReverseSaleResponseModel> = ReverseSaleResponseConverter as Converter<ReverseSaleResponse, ReverseSaleResponseModel>
    internal val cancelSaleResponseConverter: Converter<CancelSaleResponse, CancelSaleResponseModel> = CancelSaleResponseConverter
    internal val failSaleResponseConverter: Converter<FailSaleResponse, FailSaleResponseModel> = FailSaleResponseConverter
    internal val purchaseSaleResponseConverter: Converter<PurchaseSaleResponse, PurchaseSaleResponseModel> = PurchaseSaleResponseConverter
    internal val referencePurchaseSaleResponseConverter: Converter<ReferencePurchaseSaleResponse, ReferencePurchaseSaleResponseModel> = ReferencePurchaseSaleResponseConverter
    internal val confirmSaleResponseConverter: Converter<ConfirmSaleResponse, ConfirmSaleResponseModel> = ConfirmSaleResponseConverter
    /**
     * The decline response is served by DeclineSaleConverter2, while the request side uses
     * DeclineSaleConverter for DeclineSale.
     */
    internal val declineSaleResponseConverter: Converter<DeclineSaleResponse, DeclineSaleModel> = DeclineSaleConverter2
    internal val refundSaleResponseConverter: Converter<RefundSaleResponse, RefundSaleResponseModel> = RefundSaleResponseConverter
    internal val modifyPurchaseSaleResponseConverter: Converter<ModifyPurchaseSaleResponse, ModifySaleResponse> = ModifyPurchaseSaleResponseConverter

    // Payment request
    internal val refundPaymentConverter: Converter<ReferenceBaseRequest, ARefundPayment> = RefundPaymentConverter
    /**
     * Payment request dispatchers: purchaseAuthorizationPaymentConverter serves PurchaseSale,
     * purchaseAuthorizationCapturePaymentConverter serves ReferencePurchaseSale,
     * refundPaymentConverter serves refund and return sales, and reversePaymentConverter serves
     * ReverseSale.
     */
    internal val purchaseAuthorizationPaymentConverter: Converter<BasePaymentRequest, APurchaseAuthorizationPayment> = PurchaseAuthorizationPaymentConverter
    internal val purchaseAuthorizationCapturePaymentConverter: Converter<BasePaymentRequest, APurchaseAuthorizationCapturePayment> = PurchaseAuthorizationCapturePaymentConverter
    internal val reversePaymentConverter: Converter<ReversePaymentRequest, AReversePayment> = ReversePaymentConverter as Converter<ReversePaymentRequest, AReversePayment>
    /**
     * Exposes UpdatePaymentConverter, which handles card confirm/decline and the two field-less
     * request kinds; like the reverse dispatcher it needs an unchecked cast.
     */
    internal val updatePaymentConverter: Converter<UpdatePaymentRequest, AUpdatePayment> = UpdatePaymentConverter as Converter<UpdatePaymentRequest, AUpdatePayment>

    /**
     * Leaf request converters grouped by payment family; each maps one SDK request class to one
     * mswitch payment class and is reached through one of the dispatchers above.
     */
    internal val cashPurchasePaymentConverter: Converter<CashPurchasePaymentRequest, CashPurchasePayment> = CashPurchasePaymentRequestConverter
    internal val cashRefundPaymentConverter: Converter<CashRefundPaymentRequest, CashRefundPayment> = CashRefundPaymentRequestConverter
    internal val cashReversePaymentConverter: Converter<CashReversePaymentRequest, CashReversePayment> = CashReversePaymentRequestConverter

    internal val cardPurchasePaymentConverter: Converter<CardPurchasePaymentRequest, CardPurchasePayment> = CardPurchasePaymentRequestConverter
    internal val cardConfirmPaymentConverter: Converter<CardConfirmPaymentRequest, CardConfirmPayment> = CardConfirmPaymentConverter
    internal val cardDeclinePaymentConverter: Converter<CardDeclinePaymentRequest, CardDeclinePayment> = CardDeclinePaymentConverter
    internal val cardReferenceRefundPaymentConverter: Converter<CardReferenceRefundPaymentRequest, CardReferenceRefundPayment> = CardReferenceRefundPaymentConverter
    internal val cardReversePaymentConverter: Converter<CardReversePaymentRequest, CardReversePayment> = CardReversePaymentRequestConverter
    internal val cardAuthorizationPaymentConverter: Converter<CardAuthorizationPaymentRequest, CardAuthorizationPayment> = CardAuthorizationPaymentRequestConverter
    internal val cardPreAuthorizationPaymentConverter: Converter<CardPreAuthorizationPaymentRequest, CardPreAuthorizationPayment> = CardPreAuthPaymentConverter
    internal val cardPreAuthorizationSupplementPaymentConverter: Converter<CardPreAuthorizationSupplementPaymentRequest, CardPreAuthorizationSupplementPayment> = CardPreAuthorizationSupplementPaymentConverter
    internal val cardCapturePaymentConverter: Converter<CardCapturePaymentRequest, CardCapturePayment> = CardCapturePaymentRequestConverter

    internal val eftCardPurchasePaymentConverter: Converter<EftCardPurchaseRequest, EftCardPurchasePayment> = EftCardPurchasePaymentRequestConverter
    internal val eftCardReferenceRefundPaymentConverter: Converter<EftCardRefundRequest, EftCardReferenceRefundPayment> = EftCardReferenceRefundPaymentConverter
    internal val eftCardReversePaymentConverter: Converter<EftCardReverseRequest, EftCardReversePayment> = EftCardReversePaymentRequestConverter

    internal val alipayPurchasePaymentConverter: Converter<AlipayPurchasePaymentRequest, AlipayPurchasePayment> = AlipayPurchasePaymentRequestConverter
    internal val alipayReferenceRefundPaymentConverter: Converter<AlipayReferenceRefundPaymentRequest, AlipayReferenceRefundPayment> = AlipayRefundRequestConverter
    internal val alipayReversePaymentConverter: Converter<AlipayReversePaymentRequest, AlipayReversePayment> = AlipayReverseRequestConverter

    internal val wechatPurchasePaymentConverter: Converter<WechatPurchaseRequest, WechatPurchasePayment> = WechatPurchaseRequestConverter
    /**
     * The two WeChat update converters take field-less requests, and their objects are
     * Converter<Any, Any>, hence the unchecked casts.
     */
    internal val wechatConfirmPaymentConverter: Converter<EmptyPaymentRequest, WechatConfirmPayment> = WechatConfirmPaymentConverter as Converter<EmptyPaymentRequest, WechatConfirmPayment>
    internal val wechatDeclinePaymentConverter: Converter<EmptyReturnRequest, WechatDeclinePayment> = WechatDeclinePaymentConverter as Converter<EmptyReturnRequest, WechatDeclinePayment>
    internal val wechatReferenceRefundPaymentConverter: Converter<WechatRefundRequest, WechatReferenceRefundPayment> = WechatRefundRequestConverter
    internal val wechatReversePaymentConverter: Converter<WechatReverseRequest, WechatReversePayment> = WechatReverseRequestConverter

    // Payment response
    internal val paymentResponseConverter: Converter<APaymentResponse, HasStatuses> = PaymentResponseConverter
    /**
     * These five are the targets of PaymentResponseConverter's branches, one per payment family;
     * their results must all be HasStatuses for that dispatcher to compile.
     */
    internal val cashPaymentResponseConverter: Converter<CashPaymentResponse, CashPaymentResponseModel> = CashPaymentResponseConverter
    internal val cardPaymentResponseConverter: Converter<CardPaymentResponse, CardPaymentResponseModel> = CardPaymentResponseConverter
    /**
     * EftCardPaymentResponseModel is an alias of PaymentResponse2, and the object is cast to this
     * type without a compile-time check.
     */
    internal val eftCardPaymentResponseConverter: Converter<EftCardPaymentResponse, EftCardPaymentResponseModel> = EftCardPaymentResponseConverter as Converter<EftCardPaymentResponse, EftCardPaymentResponseModel>
    internal val alipayPaymentResponseConverter: Converter<AlipayPaymentResponse, PaymentResponse> = AlipayPaymentResponseConverter
    internal val wechatPaymentResponseConverter: Converter<WechatPaymentResponse, WechatResponse> = WechatPaymentResponseConverter

    /**
     * Concrete per-operation response converters follow, grouped by payment family.
     */
    internal val cashPurchasePaymentResponseConverter: Converter<CashPurchasePaymentResponse, CashPurchasePaymentResponseModel> = CashPurchasePaymentResponseConverter
    internal val cashRefundPaymentResponseConverter: Converter<CashRefundPaymentResponse, CashRefundPaymentResponseModel> = CashRefundPaymentResponseConverter
    internal val cashReversePaymentResponseConverter: Converter<CashReversePaymentResponse, CashReversePaymentResponseModel> = CashReversePaymentResponseConverter

    internal val cardPurchasePaymentResponseConverter: Converter<CardPurchasePaymentResponse, CardPurchasePaymentResponseModel> = CardPurchasePaymentResponseConverter
    internal val cardReferenceRefundPaymentResponseConverter: Converter<CardReferenceRefundPaymentResponse, CardReferenceRefundPaymentResponseModel> = CardReferenceRefundPaymentResponseConverter
    internal val cardReversePaymentResponseConverter: Converter<CardReversePaymentResponse, CardReversePaymentResponseModel> = CardReversePaymentResponseConverter
    /**
     * Card authorize and card authorization responses are separate classes, each with its own
     * converter and model.
     */
    internal val cardAuthorizePaymentResponseConverter: Converter<CardAuthorizePaymentResponse, CardAuthorizePaymentResponseModel> = CardAuthorizePaymentResponseConverter
    internal val cardConfirmPaymentResponseConverter: Converter<CardConfirmPaymentResponse, CardConfirmPaymentResponseModel> = CardConfirmPaymentResponseConverter
    internal val cardDeclinePaymentResponseConverter: Converter<CardDeclinePaymentResponse, CardDeclinePaymentResponseModel> = CardDeclinePaymentResponseConverter
    internal val cardQueryPaymentResponseConverter: Converter<CardQueryPaymentResponse, CardQueryPaymentResponseModel> = CardQueryPaymentResponseConverter
    /**
     * The backing object is CardResolvePaymentResponseConverter.
     */
    internal val cardResolvePaymentResponseConverter: Converter<CardResolvePaymentResponse, CardResolvePaymentResponseModel> = CardResolvePaymentResponseConverter
    internal val cardAuthorizationPaymentResponseConverter: Converter<CardAuthorizationPaymentResponse, CardAuthorizationPaymentResponseModel> = CardAuthorizationPaymentResponseConverter
    internal val cardPreAuthorizationPaymentResponseConverter: Converter<CardPreAuthorizationPaymentResponse, CardPreAuthorizationPaymentResponseModel> = CardPreAuthorizationPaymentResponseConverter
    internal val cardPreAuthorizationSupplementPaymentResponseConverter: Converter<CardPreAuthorizationSupplementPaymentResponse, CardPreAuthorizationSupplementPaymentResponseModel> = CardPreAuthSupplementResponseConverter
    internal val cardCapturePaymentResponseConverter: Converter<CardCapturePaymentResponse, CardCapturePaymentResponseModel> = CardCapturePaymentResponseConverter

    internal val eftCardPurchasePaymentResponseConverter: Converter<EftCardPurchasePaymentResponse, EftCardPurchasePaymentResponseModel> = EftCardPurchasePaymentResponseConverter
    internal val eftCardReferenceRefundPaymentResponseConverter: Converter<EftCardReferenceRefundPaymentResponse, EftCardReferenceRefundPaymentResponseModel> = EftCardReferenceRefundPaymentResponseConverter
    internal val eftCardReversePaymentResponseConverter: Converter<EftCardReversePaymentResponse, EftCardReversePaymentResponseModel> = EftCardReversePaymentResponseConverter

    /**
     * Backed by AlipayPurchasePaymentResponseConverter above, which transforms only the status
     * list.
     */
    internal val alipayPurchasePaymentResponseConverter: Converter<AlipayPurchasePaymentResponse, AlipayPurchasePaymentResponseModel> = AlipayPurchasePaymentResponseConverter
    internal val alipayReferenceRefundPaymentResponseConverter: Converter<AlipayReferenceRefundPaymentResponse, AlipayReferenceRefundPaymentResponseModel> = AlipayRefundResponseConverter
    internal val alipayReversePaymentResponseConverter: Converter<AlipayReversePaymentResponse, AlipayReversePaymentResponseModel> = AlipayReversePaymentResponseConverter
    internal val alipayQueryPaymentResponseConverter: Converter<AlipayQueryPaymentResponse, AlipayQueryPaymentResponseModel> = AlipayQueryResponseConverter
    internal val alipayResolvePaymentResponseConverter: Converter<AlipayResolvePaymentResponse, AlipayResolvePaymentResponseModel> = AlipayResolveResponseConverter

    internal val wechatPurchasePaymentResponseConverter: Converter<WechatPurchasePaymentResponse, WechatPurchasePaymentResponseModel> = WechatPurchaseResponseConverter
    internal val wechatReferenceRefundPaymentResponseConverter: Converter<WechatReferenceRefundPaymentResponse, WechatReferenceRefundPaymentResponseModel> = WechatRefundResponseConverter
    internal val wechatReversePaymentResponseConverter: Converter<WechatReversePaymentResponse, WechatReversePaymentResponseModel> = WechatReversalResponseConverter
    /**
     * The WeChat confirm response object is Converter<Any, Any>, hence the unchecked cast; any
     * argument that is not a WechatConfirmPaymentResponse fails inside its convert.
     */
    internal val wechatConfirmPaymentResponseConverter: Converter<WechatConfirmPaymentResponse, WechatConfirmPaymentResponseModel> = WechatConfirmPaymentResponseConverter as Converter<WechatConfirmPaymentResponse, WechatConfirmPaymentResponseModel>
    internal val wechatDeclinePaymentResponseConverter: Converter<WechatDeclinePaymentResponse, WechatDeclinePaymentResponseModel> = WechatDeclineResponseConverter
    internal val wechatQueryPaymentResponseConverter: Converter<WechatQueryPaymentResponse, WechatQueryPaymentResponseModel> = WechatQueryResponseConverter
    internal val wechatResolvePaymentResponseConverter: Converter<WechatResolvePaymentResponse, WechatResolvePaymentResponseModel> = WechatResolveResponseConverter

    /**
     * Status converters shared by every sale and payment response mapping; the three enum
     * conversions among them (sale result, payment result, transaction code) all go by constant
     * name.
     */
    internal val saleStatusConverter: Converter<SaleStatus, SaleStatusModel> = SaleStatusConverter as Converter<SaleStatus, SaleStatusModel>
    internal val saleStatusResultConverter: Converter<SaleStatus.Result, SaleStatusModel.Result2> = SaleResultConverter as Converter<SaleStatus.Result, SaleStatusModel.Result2>
    internal val paymentStatusConverter: Converter<PaymentStatus, PaymentStatusModel> = PaymentStatusConverter
    internal val paymentStatusResultConverter: Converter<PaymentStatus.Result, PaymentStatusModel.Result2> = PaymentStatusResultConverter
    internal val txStatusCodeConverter: Converter<TxStatusCode, ResultCode> = TxStatusCodeConverter as Converter<TxStatusCode, ResultCode>

    // Card data
    internal val cardDataConverter: Converter<CardDataModel, CardData> = CardDataConverter as Converter<CardDataModel, CardData>
    internal val updateCardDataConverter: Converter<SignatureCardData, UpdateCardData> = UpdateCardDataConverter as Converter<SignatureCardData, UpdateCardData>

    /**
     * aMagStripeCardDataConverter takes any PtCardData and is backed by
     * MagStripeCardDataConverter2 through an unchecked cast, while magStripeCardDataConverter
     * below takes MagStripeCardDataModel and is backed by MagStripeCardDataConverter.
     */
    internal val aMagStripeCardDataConverter: Converter<PtCardData, AMagStripeCardData> = MagStripeCardDataConverter2 as Converter<PtCardData, AMagStripeCardData>
    internal val emvCardDataConverter: Converter<EmvCardDataModel, EmvCardData> = EmvCardDataConverter
    internal val emvPtCardDataConverter: Converter<ChipPtCardData, EmvPtCardData> = EmvPtCardDataConverter
    internal val mkeCardDataConverter: Converter<CardExpiryData, MkeCardData> = MkeCardDataConverter
    internal val ecomCardDataConverter: Converter<EcomCardDataModel, EcomCardData> = EcomCardDataConverter
    internal val emvUpdateCardDataConverter: Converter<EmvUpdateCardDataModel, EmvUpdateCardData> = EmvUpdateCardDataConverter
    internal val magstripeUpdateCardDataConverter: Converter<MagstripeUpdateCardDataModel, MagstripeUpdateCardData> = MagstripeUpdateCardDataConverter
    internal val magStripeCardDataConverter: Converter<MagStripeCardDataModel, MagStripeCardData> = MagStripeCardDataConverter
    internal val magStripePtCardDataConverter: Converter<MagStripePtCardDataModel, MagStripePtCardData> = MagStripePtCardDataConverter

    /**
     * Encryption parameter converters; the PIN one is PinEncryptionParamsConverter above, which
     * copies ksn, name, version, encoding and format.
     */
    internal val dataEncryptionParamsConverter: Converter<DataEncryptionParamsModel, DataEncryptionParams> = DataEncryptionParamsConverter
    internal val pinEncryptionParamsConverter: Converter<PinEncryptionParamsModel, PinEncryptionParams> = PinEncryptionParamsConverter

    /**
     * CardDataResponseConverter routes EMV responses through emvCardDataResponseConverter on the
     * next line, which is how the EMV-only fields reach the SDK model.
     */
    internal val cardDataResponseConverter: Converter<CardDataResponse, CardDataResponseModel> = CardDataResponseConverter as Converter<CardDataResponse, CardDataResponseModel>
    internal val emvCardDataResponseConverter: Converter<EmvCardDataResponse, EmvCardDataResponseModel> = EmvCardDataConverter2 as Converter<EmvCardDataResponse, EmvCardDataResponseModel>

    /**
     * terminalConverter calls terminalTypeConverter for the nested terminal type, so the two are
     * used as a pair.
     */
    internal val terminalConverter: Converter<TerminalModel, Terminal> = TerminalConverter as Converter<TerminalModel, Terminal>
    internal val terminalTypeConverter: Converter<TerminalTypeModel, TerminalType> = TerminalTypeConverter as Converter<TerminalTypeModel, TerminalType>

    /**
     * Exposes the name-based PinVerificationMethod to TransactionMode mapping.
     */
    internal val pinVerificationMethodConverter: Converter<PinVerificationMethod, TransactionMode> = PinVerificationMethodConverter
}
