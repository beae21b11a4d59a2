package de.evlabex.epos.internal.converters

import de.evlabex.epos.model.sale.operation.CancelSaleRequest
import de.evlabex.epos.model.sale.operation.ConfirmSaleRequest
import de.evlabex.epos.model.sale.operation.DeclineSaleRequest
import de.evlabex.epos.model.sale.operation.FailSaleRequest
import de.evlabex.epos.model.sale.operation.ModifyPurchaseSaleRequest
import de.evlabex.epos.model.sale.operation.PurchaseSaleRequest
import de.evlabex.epos.model.sale.operation.ReferencePurchaseSaleRequest
import de.evlabex.epos.model.sale.operation.RefundSaleRequest
import de.evlabex.epos.model.sale.operation.ReturnSaleRequest
import de.evlabex.epos.model.sale.operation.ReverseSaleRequest
import de.evlabex.epos.model.sale.operation.SaleBase
import de.evlabex.epos.model.sale.operation.card.CardDataModel
import de.evlabex.epos.model.sale.card.CardExpiryData
import de.evlabex.epos.model.sale.card.ChipPtCardData
import de.evlabex.epos.model.sale.card.EcomCardDataModel
import de.evlabex.epos.model.sale.card.EmvCardDataModel
import de.evlabex.epos.model.sale.card.EmvUpdateCardDataModel
import de.evlabex.epos.model.sale.card.MagStripeCardDataModel
import de.evlabex.epos.model.sale.operation.card.MagStripePtCardDataModel
import de.evlabex.epos.model.sale.operation.card.MagstripeUpdateCardDataModel
import de.evlabex.epos.model.sale.card.PtCardData
import de.evlabex.epos.model.sale.card.SignatureCardData
import de.evlabex.epos.model.sale.operation.card.crypto.DataEncryptionParamsModel
import de.evlabex.epos.model.sale.operation.card.crypto.PinEncryptionParamsModel
import de.evlabex.epos.model.sale.payment.request.AlipayPurchasePaymentRequest
import de.evlabex.epos.model.sale.payment.request.AlipayReferenceRefundPaymentRequest
import de.evlabex.epos.model.sale.payment.request.AlipayReversePaymentRequest
import de.evlabex.epos.model.sale.payment.request.BasePaymentRequest
import de.evlabex.epos.model.sale.payment.request.CardAuthorizationPaymentRequest
import de.evlabex.epos.model.sale.payment.request.CardCapturePaymentRequest
import de.evlabex.epos.model.sale.payment.request.CardConfirmPaymentRequest
import de.evlabex.epos.model.sale.payment.request.CardDeclinePaymentRequest
import de.evlabex.epos.model.sale.payment.request.CardPreAuthorizationPaymentRequest
import de.evlabex.epos.model.sale.payment.request.CardPreAuthorizationSupplementPaymentRequest
import de.evlabex.epos.model.sale.payment.request.CardPurchasePaymentRequest
import de.evlabex.epos.model.sale.payment.request.CardReferenceRefundPaymentRequest
import de.evlabex.epos.model.sale.payment.request.CardReversePaymentRequest
import de.evlabex.epos.model.sale.payment.request.CashPurchasePaymentRequest
import de.evlabex.epos.model.sale.payment.request.CashRefundPaymentRequest
import de.evlabex.epos.model.sale.payment.request.CashReversePaymentRequest
import de.evlabex.epos.model.sale.payment.request.EftCardPurchaseRequest
import de.evlabex.epos.model.sale.payment.request.EftCardRefundRequest
import de.evlabex.epos.model.sale.payment.request.EftCardReverseRequest
import de.evlabex.epos.model.sale.payment.request.EmptyPaymentRequest
import de.evlabex.epos.model.sale.payment.request.EmptyReturnRequest
import de.evlabex.epos.model.sale.payment.request.ReferenceBaseRequest
import de.evlabex.epos.model.sale.operation.payment.ReversePaymentRequest
import de.evlabex.epos.model.sale.operation.payment.UpdatePaymentRequest
import de.evlabex.epos.model.sale.payment.request.WechatPurchaseRequest
import de.evlabex.epos.model.sale.payment.request.WechatRefundRequest
import de.evlabex.epos.model.sale.payment.request.WechatReverseRequest
import de.evlabex.epos.model.sale.operation.terminal.TerminalModel
import de.evlabex.epos.model.sale.operation.terminal.TerminalTypeModel
import de.evlabex.epos.model.sale.response.CancelSaleResponseModel
import de.evlabex.epos.model.sale.response.ConfirmSaleResponseModel
import de.evlabex.epos.model.sale.response.DeclineSaleModel
import de.evlabex.epos.model.sale.response.FailSaleResponseModel
import de.evlabex.epos.model.sale.response.ModifySaleResponse
import de.evlabex.epos.model.sale.response.PurchaseSaleResponseModel
import de.evlabex.epos.model.sale.response.ReferencePurchaseSaleResponseModel
import de.evlabex.epos.model.sale.response.RefundSaleResponseModel
import de.evlabex.epos.model.sale.response.ResultCode
import de.evlabex.epos.model.sale.response.ReturnSaleResponseModel
import de.evlabex.epos.model.sale.response.ReverseSaleResponseModel
import de.evlabex.epos.model.sale.response.SaleResponseModel
import de.evlabex.epos.model.sale.response.SaleStatusModel
import de.evlabex.epos.model.sale.response.carddata.CardDataResponseModel
import de.evlabex.epos.model.sale.response.carddata.EmvCardDataResponseModel
import de.evlabex.epos.model.sale.response.payment.AlipayPurchasePaymentResponseModel
import de.evlabex.epos.model.sale.response.payment.AlipayQueryPaymentResponseModel
import de.evlabex.epos.model.sale.response.payment.AlipayReferenceRefundPaymentResponseModel
import de.evlabex.epos.model.sale.response.payment.AlipayResolvePaymentResponseModel
import de.evlabex.epos.model.sale.response.payment.AlipayReversePaymentResponseModel
import de.evlabex.epos.model.sale.response.payment.CardAuthorizationPaymentResponseModel
import de.evlabex.epos.model.sale.response.payment.CardAuthorizePaymentResponseModel
import de.evlabex.epos.model.sale.response.payment.CardCapturePaymentResponseModel
import de.evlabex.epos.model.sale.response.payment.CardConfirmPaymentResponseModel
import de.evlabex.epos.model.sale.response.payment.CardDeclinePaymentResponseModel
import de.evlabex.epos.model.sale.response.payment.CardPaymentResponseModel
import de.evlabex.epos.model.sale.response.payment.CardPreAuthorizationPaymentResponseModel
import de.evlabex.epos.model.sale.response.payment.CardPreAuthorizationSupplementPaymentResponseModel
import de.evlabex.epos.model.sale.response.payment.CardPurchasePaymentResponseModel
import de.evlabex.epos.model.sale.response.payment.CardQueryPaymentResponseModel
import de.evlabex.epos.model.sale.response.payment.CardReferenceRefundPaymentResponseModel
import de.evlabex.epos.model.sale.response.payment.CardResolvePaymentResponseModel
import de.evlabex.epos.model.sale.response.payment.CardReversePaymentResponseModel
import de.evlabex.epos.model.sale.response.payment.CashPaymentResponseModel
import de.evlabex.epos.model.sale.response.payment.CashPurchasePaymentResponseModel
import de.evlabex.epos.model.sale.response.payment.CashRefundPaymentResponseModel
import de.evlabex.epos.model.sale.response.payment.CashReversePaymentResponseModel
import de.evlabex.epos.model.sale.response.payment.EftCardPaymentResponseModel
import de.evlabex.epos.model.sale.response.payment.EftCardPurchasePaymentResponseModel
import de.evlabex.epos.model.sale.response.payment.EftCardReferenceRefundPaymentResponseModel
import de.evlabex.epos.model.sale.response.payment.EftCardReversePaymentResponseModel
import de.evlabex.epos.model.sale.response2.HasStatuses
import de.evlabex.epos.model.sale.response2.PaymentResponse
import de.evlabex.epos.model.sale.response.payment.PaymentStatusModel
import de.evlabex.epos.model.sale.response2.TransactionMode
import de.evlabex.epos.model.sale.response.payment.WechatConfirmPaymentResponseModel
import de.evlabex.epos.model.sale.response.payment.WechatDeclinePaymentResponseModel
import de.evlabex.epos.model.sale.response.payment.WechatPurchasePaymentResponseModel
import de.evlabex.epos.model.sale.response.payment.WechatQueryPaymentResponseModel
import de.evlabex.epos.model.sale.response.payment.WechatReferenceRefundPaymentResponseModel
import de.evlabex.epos.model.sale.response.payment.WechatResolvePaymentResponseModel
import de.evlabex.epos.model.sale.response2.WechatResponse
import de.evlabex.epos.model.sale.response.payment.WechatReversePaymentResponseModel
import de.evlabex.epos.mswitch.model.sale.request.CancelSale
import de.evlabex.epos.mswitch.model.sale.request.ConfirmSale
import de.evlabex.epos.mswitch.model.sale.request.DeclineSale
import de.evlabex.epos.mswitch.model.sale.request.FailSale
import de.evlabex.epos.mswitch.model.sale.request.ModifyPurchaseSale
import de.evlabex.epos.mswitch.model.sale.request.PurchaseSale
import de.evlabex.epos.mswitch.model.sale.request.ReferencePurchaseSale
import de.evlabex.epos.mswitch.model.sale.request.RefundSale
import de.evlabex.epos.mswitch.model.sale.request.ReturnSale
import de.evlabex.epos.mswitch.model.sale.request.ReverseSale
import de.evlabex.epos.mswitch.model.sale.request.Sale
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
import de.evlabex.epos.mswitch.model.sale.request.carddata.UpdateCardData
import de.evlabex.epos.mswitch.model.sale.request.carddata.params.DataEncryptionParams
import de.evlabex.epos.mswitch.model.sale.request.carddata.params.PinEncryptionParams
import de.evlabex.epos.mswitch.model.sale.request.payment.APurchaseAuthorizationCapturePayment
import de.evlabex.epos.mswitch.model.sale.request.payment.APurchaseAuthorizationPayment
import de.evlabex.epos.mswitch.model.sale.request.payment.ARefundPayment
import de.evlabex.epos.mswitch.model.sale.request.payment.AReversePayment
import de.evlabex.epos.mswitch.model.sale.request.payment.AUpdatePayment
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
import de.evlabex.epos.mswitch.model.sale.request.payment.wechat.WechatConfirmPayment
import de.evlabex.epos.mswitch.model.sale.request.payment.wechat.WechatDeclinePayment
import de.evlabex.epos.mswitch.model.sale.request.payment.wechat.WechatPurchasePayment
import de.evlabex.epos.mswitch.model.sale.request.payment.wechat.WechatReferenceRefundPayment
import de.evlabex.epos.mswitch.model.sale.request.payment.wechat.WechatReversePayment
import de.evlabex.epos.mswitch.model.sale.request.terminal.Terminal
import de.evlabex.epos.mswitch.model.sale.request.terminal.TerminalType
import de.evlabex.epos.mswitch.model.sale.response.CancelSaleResponse
import de.evlabex.epos.mswitch.model.sale.response.ConfirmSaleResponse
import de.evlabex.epos.mswitch.model.sale.response.DeclineSaleResponse
import de.evlabex.epos.mswitch.model.sale.response.FailSaleResponse
import de.evlabex.epos.mswitch.model.sale.response.ModifyPurchaseSaleResponse
import de.evlabex.epos.mswitch.model.sale.response.PurchaseSaleResponse
import de.evlabex.epos.mswitch.model.sale.response.ReferencePurchaseSaleResponse
import de.evlabex.epos.mswitch.model.sale.response.RefundSaleResponse
import de.evlabex.epos.mswitch.model.sale.response.ReturnSaleResponse
import de.evlabex.epos.mswitch.model.sale.response.ReverseSaleResponse
import de.evlabex.epos.mswitch.model.sale.response.SaleResponse
import de.evlabex.epos.mswitch.model.sale.response.SaleStatus
import de.evlabex.epos.mswitch.model.sale.response.TxStatusCode
import de.evlabex.epos.mswitch.model.sale.response.cardata.CardDataResponse
import de.evlabex.epos.mswitch.model.sale.response.cardata.EmvCardDataResponse
import de.evlabex.epos.mswitch.model.sale.response.payment.APaymentResponse
import de.evlabex.epos.mswitch.model.sale.response.payment.PaymentStatus
import de.evlabex.epos.mswitch.model.sale.response.payment.PinVerificationMethod
import de.evlabex.epos.mswitch.model.sale.response.payment.alipay.AlipayPaymentResponse
import de.evlabex.epos.mswitch.model.sale.response.payment.alipay.AlipayPurchasePaymentResponse
import de.evlabex.epos.mswitch.model.sale.response.payment.alipay.AlipayQueryPaymentResponse
import de.evlabex.epos.mswitch.model.sale.response.payment.alipay.AlipayReferenceRefundPaymentResponse
import de.evlabex.epos.mswitch.model.sale.response.payment.alipay.AlipayResolvePaymentResponse
import de.evlabex.epos.mswitch.model.sale.response.payment.alipay.AlipayReversePaymentResponse
import de.evlabex.epos.mswitch.model.sale.response.payment.card.CardAuthorizationPaymentResponse
import de.evlabex.epos.mswitch.model.sale.response.payment.card.CardAuthorizePaymentResponse
import de.evlabex.epos.mswitch.model.sale.response.payment.card.CardCapturePaymentResponse
import de.evlabex.epos.mswitch.model.sale.response.payment.card.CardConfirmPaymentResponse
import de.evlabex.epos.mswitch.model.sale.response.payment.card.CardDeclinePaymentResponse
import de.evlabex.epos.mswitch.model.sale.response.payment.card.CardPaymentResponse
import de.evlabex.epos.mswitch.model.sale.response.payment.card.CardPreAuthorizationPaymentResponse
import de.evlabex.epos.mswitch.model.sale.response.payment.card.CardPreAuthorizationSupplementPaymentResponse
import de.evlabex.epos.mswitch.model.sale.response.payment.card.CardPurchasePaymentResponse
import de.evlabex.epos.mswitch.model.sale.response.payment.card.CardQueryPaymentResponse
import de.evlabex.epos.mswitch.model.sale.response.payment.card.CardReferenceRefundPaymentResponse
import de.evlabex.epos.mswitch.model.sale.response.payment.card.CardResolvePaymentResponse
import de.evlabex.epos.mswitch.model.sale.response.payment.card.CardReversePaymentResponse
import de.evlabex.epos.mswitch.model.sale.response.payment.cash.CashPaymentResponse
import de.evlabex.epos.mswitch.model.sale.response.payment.cash.CashPurchasePaymentResponse
import de.evlabex.epos.mswitch.model.sale.response.payment.cash.CashRefundPaymentResponse
import de.evlabex.epos.mswitch.model.sale.response.payment.cash.CashReversePaymentResponse
import de.evlabex.epos.mswitch.model.sale.response.payment.eftcard.EftCardPaymentResponse
import de.evlabex.epos.mswitch.model.sale.response.payment.eftcard.EftCardPurchasePaymentResponse
import de.evlabex.epos.mswitch.model.sale.response.payment.eftcard.EftCardReferenceRefundPaymentResponse
import de.evlabex.epos.mswitch.model.sale.response.payment.eftcard.EftCardReversePaymentResponse
import de.evlabex.epos.mswitch.model.sale.response.payment.wechat.WechatConfirmPaymentResponse
import de.evlabex.epos.mswitch.model.sale.response.payment.wechat.WechatDeclinePaymentResponse
import de.evlabex.epos.mswitch.model.sale.response.payment.wechat.WechatPaymentResponse
import de.evlabex.epos.mswitch.model.sale.response.payment.wechat.WechatPurchasePaymentResponse
import de.evlabex.epos.mswitch.model.sale.response.payment.wechat.WechatQueryPaymentResponse
import de.evlabex.epos.mswitch.model.sale.response.payment.wechat.WechatReferenceRefundPaymentResponse
import de.evlabex.epos.mswitch.model.sale.response.payment.wechat.WechatResolvePaymentResponse
import de.evlabex.epos.mswitch.model.sale.response.payment.wechat.WechatReversePaymentResponse
import de.evlabex.epos.util.Converter

/**
 * Converters between the SDK sale models and the mswitch sale models.
 */
object SaleConverters {

    // Sale request
    private val saleRequestConverter: Converter<SaleBase, Sale> = SaleConverter
    /**
     * Every property here is read when SaleConverters is first accessed, and reading it
     * initializes the referenced converter object. Touching SaleConverters once therefore loads
     * all converters listed below, in declaration order.
     */
    private val cancelSaleConverter: Converter<CancelSaleRequest, CancelSale> = CancelSaleConverter
    private val failSaleConverter: Converter<FailSaleRequest, FailSale> = FailSaleConverter
    private val reverseSaleConverter: Converter<ReverseSaleRequest, ReverseSale> = ReverseSaleConverter
    private val purchaseSaleConverter: Converter<PurchaseSaleRequest, PurchaseSale> = PurchaseSaleConverter
    private val confirmSaleConverter: Converter<ConfirmSaleRequest, ConfirmSale> = ConfirmSaleConverter
    private val declineSaleConverter: Converter<DeclineSaleRequest, DeclineSale> = DeclineSaleConverter
    private val returnSaleConverter: Converter<ReturnSaleRequest, ReturnSale> = ReturnSaleConverter
    private val referencePurchaseSaleConverter: Converter<ReferencePurchaseSaleRequest, ReferencePurchaseSale> = ReferencePurchaseSaleConverter
    private val refundSaleConverter: Converter<RefundSaleRequest, RefundSale> = RefundSaleConverter
    private val modifyPurchaseSaleConverter: Converter<ModifyPurchaseSaleRequest, ModifyPurchaseSale> = ModifyPurchaseSaleConverter

    // Sale response
    private val saleResponseConverter: Converter<SaleResponse, SaleResponseModel> = SaleResponseConverter
    /**
     * Response converters run from the mswitch response to the SDK model, the reverse of the
     * request converters above.
     */
    private val returnSaleResponseConverter: Converter<ReturnSaleResponse, ReturnSaleResponseModel> = ReturnSaleResponseConverter
    private val reverseSaleResponseConverter: Converter<ReverseSaleResponse, ReverseSaleResponseModel> = ReverseSaleResponseConverter
    private val cancelSaleResponseConverter: Converter<CancelSaleResponse, CancelSaleResponseModel> = CancelSaleResponseConverter
    private val failSaleResponseConverter: Converter<FailSaleResponse, FailSaleResponseModel> = FailSaleResponseConverter
    private val purchaseSaleResponseConverter: Converter<PurchaseSaleResponse, PurchaseSaleResponseModel> = PurchaseSaleResponseConverter
    private val referencePurchaseSaleResponseConverter: Converter<ReferencePurchaseSaleResponse, ReferencePurchaseSaleResponseModel> = ReferencePurchaseSaleResponseConverter
    private val confirmSaleResponseConverter: Converter<ConfirmSaleResponse, ConfirmSaleResponseModel> = ConfirmSaleResponseConverter
    /**
     * The target here is DeclineSaleModel, not a ...ResponseModel like its siblings.
     */
    private val declineSaleResponseConverter: Converter<DeclineSaleResponse, DeclineSaleModel> = DeclineSaleResponseConverter
    private val refundSaleResponseConverter: Converter<RefundSaleResponse, RefundSaleResponseModel> = RefundSaleResponseConverter
    /**
     * The modify response maps to ModifySaleResponse; the word "Purchase" is dropped on the SDK
     * side.
     */
    private val modifyPurchaseSaleResponseConverter: Converter<ModifyPurchaseSaleResponse, ModifySaleResponse> = ModifyPurchaseSaleResponseConverter

    // Payment request
    private val refundPaymentConverter: Converter<ReferenceBaseRequest, ARefundPayment> = RefundPaymentConverter
    /**
     * Both purchase-authorization converters take the same BasePaymentRequest. Choosing this
     * property or the one below, not the input type, decides whether the result is an
     * authorization or an authorization-capture payment.
     */
    private val purchaseAuthorizationPaymentConverter: Converter<BasePaymentRequest, APurchaseAuthorizationPayment> = PurchaseAuthorizationPaymentConverter
    private val purchaseAuthorizationCapturePaymentConverter: Converter<BasePaymentRequest, APurchaseAuthorizationCapturePayment> = PurchaseAuthorizationCapturePaymentConverter
    /**
     * Reverse and update requests come from the operation.payment package, whereas the other
     * payment request types come from payment.request.
     */
    private val reversePaymentConverter: Converter<ReversePaymentRequest, AReversePayment> = ReversePaymentConverter
    private val updatePaymentConverter: Converter<UpdatePaymentRequest, AUpdatePayment> = UpdatePaymentConverter

    /**
     * Channel-specific request converters each keep the exact SDK and mswitch types, unlike the
     * abstract A... payment converters above.
     */
    private val cashPurchasePaymentConverter: Converter<CashPurchasePaymentRequest, CashPurchasePayment> = CashPurchasePaymentConverter
    private val cashRefundPaymentConverter: Converter<CashRefundPaymentRequest, CashRefundPayment> = CashRefundPaymentConverter
    private val cashReversePaymentConverter: Converter<CashReversePaymentRequest, CashReversePayment> = CashReversePaymentConverter

    private val cardPurchasePaymentConverter: Converter<CardPurchasePaymentRequest, CardPurchasePayment> = CardPurchasePaymentConverter
    private val cardConfirmPaymentConverter: Converter<CardConfirmPaymentRequest, CardConfirmPayment> = CardConfirmPaymentConverter
    private val cardDeclinePaymentConverter: Converter<CardDeclinePaymentRequest, CardDeclinePayment> = CardDeclinePaymentConverter
    /**
     * Card, EFT, Alipay and Wechat refunds all produce ...ReferenceRefundPayment types on the
     * mswitch side. Cash is the only channel whose refund output omits "Reference".
     */
    private val cardReferenceRefundPaymentConverter: Converter<CardReferenceRefundPaymentRequest, CardReferenceRefundPayment> = CardReferenceRefundPaymentConverter
    private val cardReversePaymentConverter: Converter<CardReversePaymentRequest, CardReversePayment> = CardReversePaymentConverter
    private val cardAuthorizationPaymentConverter: Converter<CardAuthorizationPaymentRequest, CardAuthorizationPayment> = CardAuthorizationPaymentConverter
    private val cardPreAuthorizationPaymentConverter: Converter<CardPreAuthorizationPaymentRequest, CardPreAuthorizationPayment> = CardPreAuthorizationPaymentConverter
    private val cardPreAuthorizationSupplementPaymentConverter: Converter<CardPreAuthorizationSupplementPaymentRequest, CardPreAuthorizationSupplementPayment> = CardPreAuthorizationSupplementPaymentConverter
    private val cardCapturePaymentConverter: Converter<CardCapturePaymentRequest, CardCapturePayment> = CardCapturePaymentConverter

    private val eftCardPurchasePaymentConverter: Converter<EftCardPurchaseRequest, EftCardPurchasePayment> = EftCardPurchasePaymentConverter
    /**
     * The input is EftCardRefundRequest, without "Reference", while the output is
     * EftCardReferenceRefundPayment. EFT refunds are mapped as reference refunds.
     */
    private val eftCardReferenceRefundPaymentConverter: Converter<EftCardRefundRequest, EftCardReferenceRefundPayment> = EftCardReferenceRefundPaymentConverter
    private val eftCardReversePaymentConverter: Converter<EftCardReverseRequest, EftCardReversePayment> = EftCardReversePaymentConverter

    private val alipayPurchasePaymentConverter: Converter<AlipayPurchasePaymentRequest, AlipayPurchasePayment> = AlipayPurchasePaymentConverter
    /**
     * The object behind this property is AlipayRefundRequestConverter, whose name differs from the
     * property's. Search by the object name when tracing the Alipay reference refund mapping.
     */
    private val alipayReferenceRefundPaymentConverter: Converter<AlipayReferenceRefundPaymentRequest, AlipayReferenceRefundPayment> = AlipayRefundRequestConverter
    private val alipayReversePaymentConverter: Converter<AlipayReversePaymentRequest, AlipayReversePayment> = AlipayReverseRequestConverter

    private val wechatPurchasePaymentConverter: Converter<WechatPurchaseRequest, WechatPurchasePayment> = WechatPurchaseRequestConverter
    /**
     * Confirm takes the generic EmptyPaymentRequest rather than a Wechat-specific request, so the
     * input type carries nothing Wechat-specific.
     */
    private val wechatConfirmPaymentConverter: Converter<EmptyPaymentRequest, WechatConfirmPayment> = WechatConfirmPaymentConverter
    /**
     * Decline takes EmptyReturnRequest, a different empty type from the one confirm takes, so the
     * two converters cannot be swapped.
     */
    private val wechatDeclinePaymentConverter: Converter<EmptyReturnRequest, WechatDeclinePayment> = WechatDeclinePaymentConverter
    private val wechatReferenceRefundPaymentConverter: Converter<WechatRefundRequest, WechatReferenceRefundPayment> = WechatRefundRequestConverter
    private val wechatReversePaymentConverter: Converter<WechatReverseRequest, WechatReversePayment> = WechatReverseRequestConverter

    // Payment response
    private val paymentResponseConverter: Converter<APaymentResponse, HasStatuses> = PaymentResponseConverter
    /**
     * Cash, card and EFT base responses map to models in response.payment. Alipay and Wechat below
     * map to the response2 types PaymentResponse and WechatResponse instead.
     */
    private val cashPaymentResponseConverter: Converter<CashPaymentResponse, CashPaymentResponseModel> = CashPaymentResponseConverter
    private val cardPaymentResponseConverter: Converter<CardPaymentResponse, CardPaymentResponseModel> = CardPaymentResponseConverter
    private val eftCardPaymentResponseConverter: Converter<EftCardPaymentResponse, EftCardPaymentResponseModel> = EftCardPaymentResponseConverter
    /**
     * The Alipay base response targets the generic response2 PaymentResponse, not an
     * Alipay-specific model.
     */
    private val alipayPaymentResponseConverter: Converter<AlipayPaymentResponse, PaymentResponse> = AlipayPaymentResponseConverter
    private val wechatPaymentResponseConverter: Converter<WechatPaymentResponse, WechatResponse> = WechatPaymentResponseConverter

    private val cashPurchasePaymentResponseConverter: Converter<CashPurchasePaymentResponse, CashPurchasePaymentResponseModel> = CashPurchasePaymentResponseConverter
    private val cashRefundPaymentResponseConverter: Converter<CashRefundPaymentResponse, CashRefundPaymentResponseModel> = CashRefundPaymentResponseConverter
    private val cashReversePaymentResponseConverter: Converter<CashReversePaymentResponse, CashReversePaymentResponseModel> = CashReversePaymentResponseConverter

    private val cardPurchasePaymentResponseConverter: Converter<CardPurchasePaymentResponse, CardPurchasePaymentResponseModel> = CardPurchasePaymentResponseConverter
    private val cardReferenceRefundPaymentResponseConverter: Converter<CardReferenceRefundPaymentResponse, CardReferenceRefundPaymentResponseModel> = CardReferenceRefundPaymentResponseConverter
    private val cardReversePaymentResponseConverter: Converter<CardReversePaymentResponse, CardReversePaymentResponseModel> = CardReversePaymentResponseConverter
    private val cardAuthorizePaymentResponseConverter: Converter<CardAuthorizePaymentResponse, CardAuthorizePaymentResponseModel> = CardAuthorizePaymentResponseConverter
    private val cardConfirmPaymentResponseConverter: Converter<CardConfirmPaymentResponse, CardConfirmPaymentResponseModel> = CardConfirmPaymentResponseConverter
    private val cardDeclinePaymentResponseConverter: Converter<CardDeclinePaymentResponse, CardDeclinePaymentResponseModel> = CardDeclinePaymentResponseConverter
    /**
     * Query and resolve exist only as response converters for card, Alipay and Wechat. No request
     * converter in this object produces them.
     */
    private val cardQueryPaymentResponseConverter: Converter<CardQueryPaymentResponse, CardQueryPaymentResponseModel> = CardQueryPaymentResponseConverter
    /**
     * The backing object is CardResolveResponseConverter. Its name drops "Payment", unlike the
     * neighbouring card response converters.
     */
    private val cardResolvePaymentResponseConverter: Converter<CardResolvePaymentResponse, CardResolvePaymentResponseModel> = CardResolveResponseConverter
    private val cardAuthorizationPaymentResponseConverter: Converter<CardAuthorizationPaymentResponse, CardAuthorizationPaymentResponseModel> = CardAuthorizationPaymentResponseConverter
    private val cardPreAuthorizationPaymentResponseConverter: Converter<CardPreAuthorizationPaymentResponse, CardPreAuthorizationPaymentResponseModel> = CardPreAuthorizationPaymentResponseConverter
    /**
     * The backing object is CardPreAuthSupplementResponseConverter, a shortened form of the
     * property name.
     */
    private val cardPreAuthorizationSupplementPaymentResponseConverter: Converter<CardPreAuthorizationSupplementPaymentResponse, CardPreAuthorizationSupplementPaymentResponseModel> = CardPreAuthSupplementResponseConverter
    private val cardCapturePaymentResponseConverter: Converter<CardCapturePaymentResponse, CardCapturePaymentResponseModel> = CardCapturePaymentResponseConverter

    private val eftCardPurchasePaymentResponseConverter: Converter<EftCardPurchasePaymentResponse, EftCardPurchasePaymentResponseModel> = EftCardPurchasePaymentResponseConverter
    private val eftCardReferenceRefundPaymentResponseConverter: Converter<EftCardReferenceRefundPaymentResponse, EftCardReferenceRefundPaymentResponseModel> = EftCardReferenceRefundPaymentResponseConverter
    private val eftCardReversePaymentResponseConverter: Converter<EftCardReversePaymentResponse, EftCardReversePaymentResponseModel> = EftCardReversePaymentResponseConverter

    private val alipayPurchasePaymentResponseConverter: Converter<AlipayPurchasePaymentResponse, AlipayPurchasePaymentResponseModel> = AlipayPurchasePaymentResponseConverter
    /**
     * The remaining Alipay response converters are named
     * AlipayRefund/Query/ResolveResponseConverter, without "Payment" or "Reference", so names here
     * cannot be derived from the property names.
     */
    private val alipayReferenceRefundPaymentResponseConverter: Converter<AlipayReferenceRefundPaymentResponse, AlipayReferenceRefundPaymentResponseModel> = AlipayRefundResponseConverter
    private val alipayReversePaymentResponseConverter: Converter<AlipayReversePaymentResponse, AlipayReversePaymentResponseModel> = AlipayReversePaymentResponseConverter
    private val alipayQueryPaymentResponseConverter: Converter<AlipayQueryPaymentResponse, AlipayQueryPaymentResponseModel> = AlipayQueryResponseConverter
    private val alipayResolvePaymentResponseConverter: Converter<AlipayResolvePaymentResponse, AlipayResolvePaymentResponseModel> = AlipayResolveResponseConverter

    private val wechatPurchasePaymentResponseConverter: Converter<WechatPurchasePaymentResponse, WechatPurchasePaymentResponseModel> = WechatPurchaseResponseConverter
    private val wechatReferenceRefundPaymentResponseConverter: Converter<WechatReferenceRefundPaymentResponse, WechatReferenceRefundPaymentResponseModel> = WechatRefundResponseConverter
    /**
     * Reverse responses use WechatReversalResponseConverter ("Reversal"), while the request side
     * uses WechatReverseRequestConverter.
     */
    private val wechatReversePaymentResponseConverter: Converter<WechatReversePaymentResponse, WechatReversePaymentResponseModel> = WechatReversalResponseConverter
    private val wechatConfirmPaymentResponseConverter: Converter<WechatConfirmPaymentResponse, WechatConfirmPaymentResponseModel> = WechatConfirmPaymentResponseConverter
    private val wechatDeclinePaymentResponseConverter: Converter<WechatDeclinePaymentResponse, WechatDeclinePaymentResponseModel> = WechatDeclineResponseConverter
    private val wechatQueryPaymentResponseConverter: Converter<WechatQueryPaymentResponse, WechatQueryPaymentResponseModel> = WechatQueryResponseConverter
    private val wechatResolvePaymentResponseConverter: Converter<WechatResolvePaymentResponse, WechatResolvePaymentResponseModel> = WechatResolveResponseConverter

    /**
     * The Result types are nested inside SaleStatus and PaymentStatus, so they have their own
     * converters next to those for the enclosing status.
     */
    private val saleStatusConverter: Converter<SaleStatus, SaleStatusModel> = SaleStatusConverter
    private val saleStatusResultConverter: Converter<SaleStatus.Result, SaleStatusModel.Result> = SaleResultConverter
    private val paymentStatusConverter: Converter<PaymentStatus, PaymentStatusModel> = PaymentStatusConverter
    private val paymentStatusResultConverter: Converter<PaymentStatus.Result, PaymentStatusModel.Result> = PaymentStatusResultConverter
    /**
     * The mswitch TxStatusCode maps to the SDK ResultCode.
     */
    private val txStatusCodeConverter: Converter<TxStatusCode, ResultCode> = TxStatusCodeConverter

    // Card data
    private val cardDataConverter: Converter<CardDataModel, CardData> = CardDataConverter
    /**
     * This converter takes SignatureCardData, not an update model, and yields the base
     * UpdateCardData. The EMV and magstripe update forms have their own converters below.
     */
    private val updateCardDataConverter: Converter<SignatureCardData, UpdateCardData> = UpdateCardDataConverter

    /**
     * The input is PtCardData and the output is the base AMagStripeCardData, so the input type
     * alone does not name the magstripe form.
     */
    private val aMagStripeCardDataConverter: Converter<PtCardData, AMagStripeCardData> = AMagStripeCardDataConverter
    private val emvCardDataConverter: Converter<EmvCardDataModel, EmvCardData> = EmvCardDataConverter
    /**
     * Chip PT card data, given as ChipPtCardData, maps to EmvPtCardData.
     */
    private val emvPtCardDataConverter: Converter<ChipPtCardData, EmvPtCardData> = EmvPtCardDataConverter
    /**
     * CardExpiryData maps to MkeCardData.
     */
    private val mkeCardDataConverter: Converter<CardExpiryData, MkeCardData> = MkeCardDataConverter
    private val ecomCardDataConverter: Converter<EcomCardDataModel, EcomCardData> = EcomCardDataConverter
    private val emvUpdateCardDataConverter: Converter<EmvUpdateCardDataModel, EmvUpdateCardData> = EmvUpdateCardDataConverter
    /**
     * The update types spell "Magstripe" with a lower-case s, while 345 and 346 use "MagStripe".
     * These are distinct classes, so match the spelling exactly.
     */
    private val magstripeUpdateCardDataConverter: Converter<MagstripeUpdateCardDataModel, MagstripeUpdateCardData> = MagstripeUpdateCardDataConverter
    private val magStripeCardDataConverter: Converter<MagStripeCardDataModel, MagStripeCardData> = MagStripeCardDataConverter
    /**
     * MagStripePtCardDataModel comes from the operation.card package, while the plain
     * MagStripeCardDataModel comes from sale.card.
     */
    private val magStripePtCardDataConverter: Converter<MagStripePtCardDataModel, MagStripePtCardData> = MagStripePtCardDataConverter

    /**
     * Encryption parameters are converted from SDK to mswitch, the same direction as card data.
     */
    private val dataEncryptionParamsConverter: Converter<DataEncryptionParamsModel, DataEncryptionParams> = DataEncryptionParamsConverter
    private val pinEncryptionParamsConverter: Converter<PinEncryptionParamsModel, PinEncryptionParams> = PinEncryptionParamsConverter

    /**
     * Card data responses run from mswitch to SDK, the reverse of the card data converters above.
     */
    private val cardDataResponseConverter: Converter<CardDataResponse, CardDataResponseModel> = CardDataResponseConverter
    private val emvCardDataResponseConverter: Converter<EmvCardDataResponse, EmvCardDataResponseModel> = EmvCardDataResponseConverter

    /**
     * Terminal and terminal type are converted from SDK to mswitch only.
     */
    private val terminalConverter: Converter<TerminalModel, Terminal> = TerminalConverter
    private val terminalTypeConverter: Converter<TerminalTypeModel, TerminalType> = TerminalTypeConverter

    private val pinVerificationMethodConverter: Converter<PinVerificationMethod, TransactionMode> = PinVerificationMethodConverter

    /**
     * The property is declared with the Converter interface type, so this getter returns
     * Converter<ModifyPurchaseSaleRequest, ModifyPurchaseSale>, not the
     * ModifyPurchaseSaleConverter object itself. The same holds for the three getters below, and
     * changing a property's declared type changes what its callers receive.
     */
    fun getModifyPurchaseSaleConverter() = modifyPurchaseSaleConverter

    /**
     * This runs the opposite way to the request getter. It reads the mswitch SaleResponse and
     * yields the SDK SaleResponseModel.
     */
    fun getSaleResponseConverter() = saleResponseConverter

    /**
     * This converter is typed on the common SaleBase and yields the base Sale, unlike the
     * per-operation request converters, which each keep their exact types.
     */
    fun getSaleRequestConverter() = saleRequestConverter

    /**
     * Maps the mswitch PinVerificationMethod to the SDK TransactionMode, which lives in the
     * response2 package rather than beside PaymentStatusModel.
     */
    fun getPinVerificationMethodConverter() = pinVerificationMethodConverter
}
