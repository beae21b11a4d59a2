package de.evlabex.epos.internal.converters

import de.evlabex.epos.model.sale.card.EmvUpdateCardDataModel
import de.evlabex.epos.model.sale.card.MagstripeUpdateCardData2
import de.evlabex.epos.model.sale.card.SignatureCardData
import de.evlabex.epos.model.sale.card2.EmvCardDataResponse2
import de.evlabex.epos.model.sale.operation.CancelSale2
import de.evlabex.epos.model.sale.operation.ConfirmSale2
import de.evlabex.epos.model.sale.operation.DeclineSale2
import de.evlabex.epos.model.sale.operation.FailSale2
import de.evlabex.epos.model.sale.operation.ModifyPurchaseSale2
import de.evlabex.epos.model.sale.operation.PurchaseSale2
import de.evlabex.epos.model.sale.operation.ReferencePurchaseSale2
import de.evlabex.epos.model.sale.operation.RefundSale2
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
import de.evlabex.epos.mswitch.model.sale.response.PurchaseSaleResponse
import de.evlabex.epos.mswitch.model.sale.response.ReferencePurchaseSaleResponse
import de.evlabex.epos.mswitch.model.sale.response.RefundSaleResponse
import de.evlabex.epos.mswitch.model.sale.response.ReturnSaleResponse
import de.evlabex.epos.mswitch.model.sale.response.ReverseSaleResponse
import de.evlabex.epos.mswitch.model.sale.response.SaleResponse
import de.evlabex.epos.mswitch.model.sale.response.SaleStatus
import de.evlabex.epos.mswitch.model.sale.response.TxStatusCode
import de.evlabex.epos.mswitch.model.sale.response.cardata.EmvCardDataResponse
import de.evlabex.epos.mswitch.model.sale.response.payment.wechat.WechatConfirmPaymentResponse
import de.evlabex.epos.util.Converter
import de.evlabex.epos.util.Converters

/**
 * Converters between the sale model types and the mswitch sale types. Requests are turned into
 * mswitch objects, and mswitch responses back into model objects.
 */
object SaleConverters2 {

    object EmvCardDataConverter2 : Converter<Any, Any> {

        /**
         * The input type is only checked by the cast. A value that is not an EmvCardDataResponse
         * throws ClassCastException.
         */
        override fun convert(o: Any): Any {
            val cardDataResponse = o as EmvCardDataResponse
            return toCardData(cardDataResponse)
        }

        private fun toCardData(cardDataResponse: EmvCardDataResponse): EmvCardDataResponse2 {
            // The constructor arguments are positional. Reordering fields here, or in
            // EmvCardDataResponse2, silently swaps values of the same type, such as token and
            // maskedPAN.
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

    object ReturnSaleConverter : Converter<Any, Any> {
        /**
         * The cast is the only type check. Passing any other sale type throws ClassCastException.
         */
        override fun convert(o: Any): Any {
            val returnSale = o as ReturnSale2
            return toReturnSale(returnSale)
        }

        private fun toReturnSale(returnSale: ReturnSale2): ReturnSale {
            // A new ReturnSale is filled in field by field. Nested values such as location, items
            // and client info each go through their own converter.
            val sale = ReturnSale()
            sale.originalSaleId = returnSale.originalSaleId
            // Each payment is converted on its own, and the list is passed to the mswitch sale in
            // place of the model payments.
            sale.payments = Converters.convert(returnSale.payments, refundPaymentConverter)
            // cash return validation is enabled unless explicitly set
            sale.isValidateCashReturn = returnSale.validateCashReturn ?: true
            sale.totalAmount = returnSale.totalAmount
            sale.currencyCode = returnSale.currencyCode
            sale.location = Converters.convert(returnSale.location, mswitchLocationConverter)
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


    object ReturnSaleResponseConverter : Converter<Any, Any> {
        override fun convert(o: Any): Any {
            val response = o as ReturnSaleResponse
            return toReturnSaleResult(response)
        }

        private fun toReturnSaleResult(response: ReturnSaleResponse): ReturnSaleResponse2 {
            val timeStamp = response.timeStamp
            // The converter returns Any, so the cast restores the type the ReturnSaleResponse2
            // constructor expects.
            val status = Converters.convert(response.status, saleStatusConverter) as SaleStatus2
            val saleId = response.id
            val payments = Converters.convert(response.payments, paymentResponseConverter)
            val externalCashierId = response.externalCashierId
            val externalId = response.externalId
            val merchantReceiptId = response.merchantReceiptId
            // The arguments are positional and must follow the ReturnSaleResponse2 constructor
            // order. The response id is passed as the sale id.
            return ReturnSaleResponse2(timeStamp, status, saleId, payments, externalCashierId, externalId, merchantReceiptId)
        }
    }

    object ReversePaymentConverter : Converter<Any, Any> {
        override fun convert(o: Any): Any {
            val reverseRequest = o as ReverseRequest2
            return toReversePayment(reverseRequest)
        }

        private fun toReversePayment(request: ReverseRequest2): AReversePayment {
            // Branches are checked top to bottom, so if one request type extends another, the more
            // specific one must be listed first.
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
                    // Only the five reverse request types above are supported. Any other
                    // ReverseRequest2 aborts the whole reverse sale conversion.
                    throw IllegalStateException("Unknown ReversePaymentRequest type.")
                }
            }
        }
    }

    object ReverseSaleConverter : Converter<Any, Any> {

        override fun convert(o: Any): Any {
            val reverseSale = o as ReverseSale2
            return toReverseSale(reverseSale)
        }

        private fun toReverseSale(reverseSale: ReverseSale2): ReverseSale {
            // A new ReverseSale is filled in on each call. Only payments, original sale id, note
            // and external id are set.
            val sale = ReverseSale()
            // Each reverse payment goes through reversePaymentConverter. That converter dispatches
            // on the request type and throws on any type it does not know.
            sale.payments = Converters.convert(reverseSale.payments, reversePaymentConverter)
            sale.originalSaleId = reverseSale.originalSaleId
            sale.note = reverseSale.note
            sale.externalId = reverseSale.externalId
            return sale
        }
    }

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

            // The arguments are positional. Unlike the return response, only the cashier id is
            // carried over here: externalId and merchantReceiptId are not passed.
            return ReverseSaleResponse2(timeStamp, status, saleId, externalCashierId, payments)
        }
    }

    object SaleConverter: Converter<Any, Any> {
        override fun convert(o: Any): Any {
            // The input must be a SaleBase. Each subtype is then handed to its own converter.
            val sale = o as SaleBase
            return toSale(sale)
        }

        private fun toSale(sale: SaleBase): Sale {
            // This `when` has no else branch, so it compiles only because every SaleBase subtype
            // is listed here. Adding a new subtype will fail to compile until a branch is added
            // for it.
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

    object SaleResponseConverter : Converter<Any, Any?> {
        override fun convert(o: Any): Any? {
            val response = o as SaleResponse
            return toSaleResult(response)
        }

        private fun toSaleResult(saleResponse: SaleResponse): SaleResponse2? {
            // Unlike the request side, an unrecognised SaleResponse subtype does not throw. It
            // yields null, which is why this converter is declared as Converter<Any, Any?>.
            // Branches are tested in order and the first matching type wins.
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

    object SaleResultConverter : Converter<Any, Any> {
        override fun convert(o: Any): Any {
            // Any value that is not a SaleStatus.Result throws ClassCastException here.
            val result = o as SaleStatus.Result
            return toResultCode(result)
        }

        private fun toResultCode(result: SaleStatus.Result): SaleStatus2.Result2 {
            // Mapping works by enum constant name, so SaleStatus.Result and SaleStatus2.Result2
            // must declare the same names. A constant missing from Result2 makes valueOf throw
            // IllegalArgumentException.
            return SaleStatus2.Result2.valueOf(result.name)
        }
    }

    object SaleStatusConverter : Converter<Any, Any> {
        override fun convert(o: Any): Any {
            val saleStatus = o as SaleStatus
            return toSaleStatus(saleStatus)
        }

        private fun toSaleStatus(status: SaleStatus): SaleStatus2 {
            // The constructor arguments are positional: status code first, then result, then
            // message. The code and the result are mapped by separate converters, and each of them
            // matches by enum name.
            return SaleStatus2(
                Converters.convert(status.code, txStatusCodeConverter) as ResultCode,
                Converters.convert(status.result, saleStatusResultConverter) as SaleStatus2.Result2,
                status.message
            )
        }
    }

    object TerminalConverter : Converter<Any, Any> {
        override fun convert(o: Any): Any {
            // The input must be a Terminal2, and a new mswitch Terminal is created on each call.
            val modelTerminal = o as Terminal2
            return toTerminal(modelTerminal)
        }

        private fun toTerminal(modelTerminal: Terminal2): Terminal {
            val terminal = Terminal()
            // Only model and vendor are carried over, through terminalTypeConverter. The serial
            // number is copied directly.
            terminal.terminalType = Converters.convert(modelTerminal.terminalType, terminalTypeConverter) as TerminalType
            terminal.serialNo = modelTerminal.serialNo
            return terminal
        }
    }

    object TerminalTypeConverter : Converter<Any, Any> {
        override fun convert(o: Any): Any {
            val terminalType = o as TerminalType2
            return toTerminalType(terminalType)
        }

        /**
         * A new mswitch TerminalType is built on each call. Only model and vendor are copied.
         */
        private fun toTerminalType(terminalType: TerminalType2): TerminalType {
            val type = TerminalType()
            type.model = terminalType.model
            type.vendor = terminalType.vendor
            return type
        }
    }

    object TxStatusCodeConverter : Converter<Any, Any> {

        override fun convert(o: Any): Any {
            val txStatusCode = o as TxStatusCode
            return toTxStatusCode(txStatusCode)
        }

        private fun toTxStatusCode(txStatusCode: TxStatusCode): ResultCode {
            // Mapping is by constant name, so every TxStatusCode name must also exist in
            // ResultCode. Otherwise valueOf throws IllegalArgumentException.
            return ResultCode.valueOf(txStatusCode.name)
        }
    }

    object UpdateCardDataConverter : Converter<Any, Any?> {
        /**
         * The input must be a SignatureCardData, and unsupported subtypes give null.
         */
        override fun convert(o: Any): Any? {
            val signatureCardData = o as SignatureCardData
            return toUpdateCardData(signatureCardData)
        }

        /**
         * Only EMV and magstripe card data produce an UpdateCardData. Any other SignatureCardData
         * converts to null instead of throwing.
         */
        private fun toUpdateCardData(signatureCardData: SignatureCardData): UpdateCardData? {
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

    object UpdatePaymentConverter : Converter<Any, Any> {
        override fun convert(o: Any): Any {
            // Although the converter is named for updates, its input is typed as a ReturnRequest2.
            val updateRequest = o as ReturnRequest2
            return toUpdatePayment(updateRequest)
        }

        private fun toUpdatePayment(request: ReturnRequest2): AUpdatePayment {
            when (request) {
                is CardConfirmPaymentRequest -> {
                    return Converters.convert(request, cardConfirmPaymentConverter) as AUpdatePayment
                }
                is CardDeclinePaymentRequest -> {
                    return Converters.convert(request, cardDeclinePaymentConverter) as AUpdatePayment
                }
                is EmptyPaymentRequest -> {
                    // An EmptyPaymentRequest is always sent as a WechatConfirmPayment. The request
                    // carries nothing into the result.
                    return Converters.convert(request, wechatConfirmPaymentConverter) as AUpdatePayment
                }
                is EmptyReturnRequest -> {
                    // An EmptyReturnRequest is always sent as a WechatDeclinePayment.
                    return Converters.convert(request, wechatDeclinePaymentConverter) as AUpdatePayment
                }
                else -> {
                    // Only the four request types above are supported. Any other ReturnRequest2
                    // fails fast rather than sending a partial update.
                    throw IllegalStateException("Unknown UpdatePaymentRequest type.")
                }
            }
        }
    }

    object WechatConfirmPaymentConverter : Converter<Any, Any> {
        override fun convert(o: Any): Any {
            val request = o as EmptyPaymentRequest
            return toWechatConfirmPayment(request)
        }

        private fun toWechatConfirmPayment(emptyPaymentRequest: EmptyPaymentRequest): WechatConfirmPayment {
            // No field of the request is read. Each call returns a new, empty
            // WechatConfirmPayment.
            return WechatConfirmPayment()
        }
    }

    object WechatConfirmPaymentResponseConverter : Converter<Any, Any> {
        override fun convert(o: Any): Any {
            val response = o as WechatConfirmPaymentResponse
            return toWechatConfirmPaymentResult(response)
        }

        private fun toWechatConfirmPaymentResult(response: WechatConfirmPaymentResponse): WechatConfirmPaymentResponse2 {
            val paymentId = response.id
            val timeStamp = response.timeStamp
            // The response's statuses are passed on as the payment status argument.
            val paymentStatus = Converters.convert(response.statuses, paymentStatusConverter)
            val wechatProviderTransactionId = response.wechatProviderTransactionId
            val wechatRate = response.wechatRate
            val wechatSubMchId = response.wechatSubMchId
            val wechatDeviceInfo = response.wechatDeviceInfo
            val wechatCashFee = response.wechatCashFee
            val wechatTimeEnd = response.wechatTimeEnd

            // The arguments are positional and must follow the WechatConfirmPaymentResponse2
            // constructor order. Several of them are values of the same type, so a swap would not
            // be caught at compile time.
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

    object WechatDeclinePaymentConverter : Converter<Any, Any> {
        override fun convert(o: Any): Any {
            val emptyReturnRequest = o as EmptyReturnRequest
            return toWechatDeclinePayment(emptyReturnRequest)
        }

        private fun toWechatDeclinePayment(request: EmptyReturnRequest): WechatDeclinePayment {
            // No field of the request is read. Each call returns a new, empty
            // WechatDeclinePayment.
            return WechatDeclinePayment()
        }
    }
}
