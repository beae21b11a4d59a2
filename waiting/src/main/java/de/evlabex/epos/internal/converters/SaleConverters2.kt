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
import de.evlabex.epos.util.Converter
import de.evlabex.epos.util.Converters

/**
 * Converters between the SDK's public sale models (the "2" types) and the mswitch wire models.
 * Request types are converted towards mswitch, response types back to the "2" models. Each
 * converter is a stateless singleton with a convert entry point that delegates to a named helper.
 */
object SaleConverters2 {

    object PurchaseSaleConverter : Converter<PurchaseSale2, PurchaseSale> {
        override fun convert(o: PurchaseSale2): PurchaseSale {
            return toSale(o)
        }

        /**
         * Builds a fresh PurchaseSale and copies fields one by one. Nested collections and objects
         * (payments, location, items, client info) go through their own converters, while scalar
         * fields are assigned as they are.
         */
        fun toSale(purchaseSale: PurchaseSale2): PurchaseSale {
            val sale = PurchaseSale()
            // Each payment is dispatched by its concrete request class. A payment type that
            // PurchaseAuthorizationPaymentConverter does not list causes an IllegalStateException
            // for the whole sale.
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
            // Set through the Java-style setter on the mswitch model, not through property syntax
            // like the other fields.
            sale.setMultitender(purchaseSale.multitender)
            return sale
        }
    }

    object RefundSaleConverter : Converter<RefundSale2, RefundSale> {
        override fun convert(o: RefundSale2): RefundSale {
            return toSale(o)
        }

        /**
         * Refund payments must be ReferenceBaseRequest subtypes, since they point back to the sale
         * named by originalSaleId.
         */
        fun toSale(refundSale: RefundSale2): RefundSale {
            val sale = RefundSale()
            sale.originalSaleId = refundSale.originalSaleId
            sale.payments = Converters.convert(refundSale.payments, refundPaymentConverter)
            sale.note = refundSale.note
            sale.externalId = refundSale.externalId
            return sale
        }
    }

    object ReferencePurchaseSaleConverter : Converter<ReferencePurchaseSale2, ReferencePurchaseSale> {
        override fun convert(o: ReferencePurchaseSale2): ReferencePurchaseSale {
            return toSale(o)
        }

        fun toSale(referencePurchaseSale: ReferencePurchaseSale2): ReferencePurchaseSale {
            val sale = ReferencePurchaseSale()
            sale.originalSaleId = referencePurchaseSale.originalSaleId
            // Uses the capture-capable dispatcher, which also accepts capture and
            // pre-authorization supplement payments that the plain purchase path rejects.
            sale.payments = Converters.convert(referencePurchaseSale.payments, purchaseAuthorizationCapturePaymentConverter)
            sale.cashRegisterId = referencePurchaseSale.cashRegisterId
            sale.note = referencePurchaseSale.note
            sale.externalId = referencePurchaseSale.externalId
            return sale
        }
    }

    object PurchaseSaleResponseConverter : Converter<PurchaseSaleResponse, PurchaseSaleResponse2> {
        override fun convert(o: PurchaseSaleResponse): PurchaseSaleResponse2 {
            return toSaleResponse(o)
        }

        /**
         * Response payments are mapped by PaymentResponseConverter, which picks a converter from
         * the concrete payment response class.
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
                isMultitender = response.isMultitender,
                externalId = response.externalId
            )
        }
    }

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


    object CardDataResponseConverter : Converter<CardDataResponse, CardData2> {
        override fun convert(o: CardDataResponse): CardData2 {
            return toCardData(o)
        }

        fun toCardData(response: CardDataResponse): CardData2 {
            // The EMV check must come first: the fallback below builds a CardDataResponse2 from
            // token, masked PAN and card brand only, so an EMV response taking that path would
            // lose its EMV-specific data.
            if (response is EmvCardDataResponse) {
                return Converters.convert(response, emvCardDataResponseConverter)
            }
            return CardDataResponse2(response.token, response.maskedPAN, response.cardBrand)
        }
    }

    object PinEncryptionParamsConverter : Converter<PinEncryptionParams2, PinEncryptionParams> {
        override fun convert(o: PinEncryptionParams2): PinEncryptionParams {
            return toParams(o)
        }

        /**
         * All five fields are copied straight across with no validation or re-encoding.
         */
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

    object PaymentResponseConverter : Converter<APaymentResponse, HasStatuses> {
        override fun convert(o: APaymentResponse): HasStatuses {
            return toSale(o)
        }

        fun toSale(response: APaymentResponse): HasStatuses {
            // Unrecognized response subtypes throw rather than being skipped, so one unknown
            // payment fails the conversion of the whole sale response.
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

    object PaymentStatusConverter : Converter<PaymentStatus, PaymentStatus2> {
        override fun convert(o: PaymentStatus): PaymentStatus2 {
            return toPaymentStatus(o)
        }

        /**
         * The result enum and the status code are mapped through their own converters, while the
         * message text is passed through unchanged.
         */
        fun toPaymentStatus(status: PaymentStatus): PaymentStatus2 {
            val result = Converters.convert(status.result, paymentStatusResultConverter)
            val code = Converters.convert(status.code, txStatusCodeConverter)
            val message = status.message
            return PaymentStatus2(result, code, message)
        }
    }

    object PaymentStatusResultConverter : Converter<PaymentStatus.Result, PaymentStatus2.Result> {
        override fun convert(o: PaymentStatus.Result): PaymentStatus2.Result {
            return toResult(o)
        }

        fun toResult(result: PaymentStatus.Result): PaymentStatus2.Result {
            // Maps by constant name, so PaymentStatus2.Result must declare every name
            // PaymentStatus.Result has. A name missing on the target side makes valueOf throw
            // IllegalArgumentException rather than fall back to a default.
            return PaymentStatus2.Result.valueOf(result.name)
        }
    }

    object PinVerificationMethodConverter : Converter<PinVerificationMethod, TransactionMode> {
        override fun convert(o: PinVerificationMethod): TransactionMode {
            return toVerificationMethod(o)
        }

        fun toVerificationMethod(pinValidityStatus: PinVerificationMethod): TransactionMode {
            // Same name-based mapping as for payment status results: each PinVerificationMethod
            // name must exist in TransactionMode, or valueOf throws IllegalArgumentException.
            return TransactionMode.valueOf(pinValidityStatus.name)
        }
    }

    object AlipayPurchasePaymentResponseConverter : Converter<AlipayPurchasePaymentResponse, AlipayPurchasePaymentResponse2> {
        override fun convert(o: AlipayPurchasePaymentResponse): AlipayPurchasePaymentResponse2 {
            return toPaymentResponse(o)
        }

        fun toPaymentResponse(response: AlipayPurchasePaymentResponse): AlipayPurchasePaymentResponse2 {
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

    object PurchaseAuthorizationPaymentConverter : Converter<BasePaymentRequest, APurchaseAuthorizationPayment> {
        override fun convert(o: BasePaymentRequest): APurchaseAuthorizationPayment {
            return toPayment(o)
        }

        fun toPayment(request: BasePaymentRequest): APurchaseAuthorizationPayment {
            // Capture and pre-authorization supplement requests are not listed here and fall
            // through to the IllegalStateException. They are only accepted through the reference
            // purchase path. First matching branch wins, so subclass checks must precede
            // parent-class checks.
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

    object RefundPaymentConverter : Converter<ReferenceBaseRequest, ARefundPayment> {
        override fun convert(o: ReferenceBaseRequest): ARefundPayment {
            return toPayment(o)
        }

        fun toPayment(request: ReferenceBaseRequest): ARefundPayment {
            // Each refund request type is routed to its own converter; any other
            // ReferenceBaseRequest subtype, including ones added later, throws
            // IllegalStateException instead of being dropped.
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

    object PurchaseAuthorizationCapturePaymentConverter : Converter<BasePaymentRequest, APurchaseAuthorizationCapturePayment> {
        override fun convert(o: BasePaymentRequest): APurchaseAuthorizationCapturePayment {
            return toCapturePayment(o)
        }

        fun toCapturePayment(request: BasePaymentRequest): APurchaseAuthorizationCapturePayment {
            // Accepts everything the plain purchase dispatch accepts plus capture and
            // pre-authorization supplement requests, so a follow-up on an existing sale can
            // capture or top up an earlier authorization. The when takes the first matching
            // branch, so if one request class extends another, the subclass check has to stay
            // above its parent.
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
}
