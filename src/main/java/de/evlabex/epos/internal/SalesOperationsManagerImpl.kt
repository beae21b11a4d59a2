/*
 * Carries out the SDK's sale operations against the backend. Purchase and reference purchase
 * requests turn into a payment method, either a terminal command or a fixed request. sale() hands
 * that method, the request and the client info to SaleManager.processSale, which returns the sale
 * id together with an event stream. Return, reverse, refund, cancel, fail and modify build a sale
 * operation and post it directly, yielding only the new id. The terminal commands that take
 * configuration share one provider backed by the chosen SaleProcessor. For the direct operations,
 * an optional WithBase sets the scheduler they subscribe on.
 */
package de.evlabex.epos.internal

import android.content.Context
import com.jakewharton.rxrelay2.PublishRelay
import de.evlabex.epos.SalesOperationsManager
import de.evlabex.epos.TerminalManager
import de.evlabex.epos.extension.terminal.TerminalDevice
import de.evlabex.epos.internal.authorization.AuthorizationPurchase
import de.evlabex.epos.internal.config.TerminalConfigProvider
import de.evlabex.epos.internal.gateway.MswitchSaleProcessor
import de.evlabex.epos.internal.gateway.NullSaleProcessor
import de.evlabex.epos.internal.gateway.SaleProcessor
import de.evlabex.epos.internal.payment.card.AuthorizeCardPaymentCommand
import de.evlabex.epos.internal.payment.card.AuthorizePaymentCommand
import de.evlabex.epos.internal.payment.card.CardCapturePaymentCommand
import de.evlabex.epos.internal.payment.card.CardPreAuthSupplementPaymentCommand
import de.evlabex.epos.internal.method.abs.PaymentMethod2
import de.evlabex.epos.internal.sale.eft.EftCardPayment
import de.evlabex.epos.internal.sale.wechat.WechatPayment
import de.evlabex.epos.model.backend.ProcessorType
import de.evlabex.epos.model.sale.builder.CancelRequest
import de.evlabex.epos.model.sale.builder.FailRequest
import de.evlabex.epos.model.sale.builder.ModifyPurchaseRequest
import de.evlabex.epos.model.sale.builder.PurchaseRequest
import de.evlabex.epos.model.sale.builder.ReferenceCaptureRequest
import de.evlabex.epos.model.sale.builder.ReferencePurchaseRequest
import de.evlabex.epos.model.sale.builder.ReferenceTerminalAuthorizationRequest
import de.evlabex.epos.model.sale.builder.ReferenceTerminalPreAuthorizationRequest
import de.evlabex.epos.model.sale.builder.ReferenceTerminalPreAuthorizationSupplementRequest
import de.evlabex.epos.model.sale.builder.RefundRequest
import de.evlabex.epos.model.sale.builder.Request
import de.evlabex.epos.model.sale.builder.ReturnRequest
import de.evlabex.epos.model.sale.builder.ReverseRequest
import de.evlabex.epos.model.sale.builder.TerminalAuthorizationRequest
import de.evlabex.epos.model.sale.builder.TerminalPreAuthorizationRequest
import de.evlabex.epos.model.sale.builder.payment.ARefundPayment
import de.evlabex.epos.model.sale.builder.payment.AlipayPurchasePayment
import de.evlabex.epos.model.sale.builder.payment.AlipayReferenceRefundPayment
import de.evlabex.epos.model.sale.builder.payment.AlipayReversePayment
import de.evlabex.epos.model.sale.builder.payment.CardPurchasePayment
import de.evlabex.epos.model.sale.builder.payment.CardReferenceRefundPayment
import de.evlabex.epos.model.sale.builder.payment.CardReversePayment
import de.evlabex.epos.model.sale.builder.payment.CashPurchasePayment
import de.evlabex.epos.model.sale.builder.payment.CashRefundPayment
import de.evlabex.epos.model.sale.builder.payment.CashReversePayment
import de.evlabex.epos.model.sale.builder.payment.EftCardPurchasePayment
import de.evlabex.epos.model.sale.builder.payment.EftCardReferenceRefundPayment
import de.evlabex.epos.model.sale.builder.payment.EftCardReversePayment
import de.evlabex.epos.model.sale.builder.payment.PurchasePayment
import de.evlabex.epos.model.sale.builder.payment.ReversePayment
import de.evlabex.epos.model.sale.builder.payment.WechatPurchasePayment
import de.evlabex.epos.model.sale.builder.payment.WechatReferenceRefundPayment
import de.evlabex.epos.model.sale.builder.payment.WechatReversePayment
import de.evlabex.epos.model.sale.operation.CancelSale2
import de.evlabex.epos.model.sale.operation.FailSale2
import de.evlabex.epos.model.sale.operation.ModifyPurchaseSale2
import de.evlabex.epos.model.sale.operation.RefundSale2
import de.evlabex.epos.model.sale.operation.ReturnSale2
import de.evlabex.epos.model.sale.operation.ReverseSale2
import de.evlabex.epos.model.sale.operation.SaleBase
import de.evlabex.epos.model.sale.payment.request.AlipayPurchasePaymentRequest
import de.evlabex.epos.model.sale.payment.request.AlipayReferenceRefundPaymentRequest
import de.evlabex.epos.model.sale.payment.request.AlipayReversePaymentRequest
import de.evlabex.epos.model.sale.payment.request.BasePaymentRequest
import de.evlabex.epos.model.sale.payment.request.CardReferenceRefundPaymentRequest
import de.evlabex.epos.model.sale.payment.request.CardReversePaymentRequest
import de.evlabex.epos.model.sale.payment.request.CashPurchasePaymentRequest
import de.evlabex.epos.model.sale.payment.request.CashRefundPaymentRequest
import de.evlabex.epos.model.sale.payment.request.CashReversePaymentRequest
import de.evlabex.epos.model.sale.payment.request.EftCardRefundRequest
import de.evlabex.epos.model.sale.payment.request.EftCardReverseRequest
import de.evlabex.epos.model.sale.payment.request.ReferenceBaseRequest
import de.evlabex.epos.model.sale.payment.request.ReverseRequest2
import de.evlabex.epos.model.sale.payment.request.WechatRefundRequest
import de.evlabex.epos.model.sale.payment.request.WechatReverseRequest
import de.evlabex.epos.model.sale.response.SaleResponse2
import de.evlabex.epos.model.sale.sales.payment.PaymentStatus
import de.evlabex.epos.model.with.WithBase
import de.evlabex.epos.mswitch.MswitchApi
import de.evlabex.epos.util.events.Event
import de.evlabex.rxparallel.SingleParallel
import io.reactivex.Single

/**
 * Runs the sale operations: purchases go through [SaleManager] with the payment method that fits
 * the request's payment (card payments on the selected terminal); operations on an earlier sale
 * are sent to the backend as they are.
 */
internal class SalesOperationsManagerImpl(
        private val context: Context,
        private val api: MswitchApi,
        private val terminalManager: TerminalManager,
        private val clientInfoProvider: ClientInfoProvider,
        processorType: ProcessorType
) : SalesOperationsManager {

    /**
     * Only ProcessorType.SWITCH gets a processor that calls the backend; any other type gets
     * NullSaleProcessor.
     */
    private val processor: SaleProcessor =
            if (processorType == ProcessorType.SWITCH) MswitchSaleProcessor(api) else NullSaleProcessor()

    /**
     * Called by the commands it is passed to. It asks the processor for the settings that match
     * the extension's vendor and model name and the device's serial number.
     */
    private val configProvider = TerminalConfigProvider { device, extension ->
        processor.fetchTerminalConfiguration(extension.processorVendor, extension.processorModelName, device.serialNumber)
    }

    /**
     * The request's own currency is passed on, so card and EFT payments can use it.
     */
    override fun purchase(request: PurchaseRequest, withBase: WithBase?): SingleParallel<String, Event> =
            sale(request, withBase) { purchaseMethod(request.payment, request.currencyCode) }

    /**
     * device() and extension() run inside the lambda, so a missing terminal becomes an error of
     * the returned result instead of an exception thrown to the caller.
     */
    override fun purchase(request: TerminalAuthorizationRequest, withBase: WithBase?): SingleParallel<String, Event> =
            sale(request, withBase) {
                AuthorizePaymentCommand(request.payment.amount, request.currencyCode, device(), extension(), configProvider)
            }

    override fun purchase(request: TerminalPreAuthorizationRequest, withBase: WithBase?): SingleParallel<String, Event> =
            sale(request, withBase) {
                AuthorizeCardPaymentCommand(request.payment.amount, request.currencyCode, device(), extension(), configProvider)
            }

    /**
     * The currency passed is null, so a card or EFT payment fails in requireCurrency with
     * IllegalArgumentException. Only Wechat, cash and Alipay payments go through.
     */
    override fun referencePurchase(request: ReferencePurchaseRequest, withBase: WithBase?): SingleParallel<String, Event> =
            sale(request, withBase) { purchaseMethod(request.payment, null) }

    override fun referencePurchase(request: ReferenceTerminalAuthorizationRequest, withBase: WithBase?): SingleParallel<String, Event> =
            sale(request, withBase) {
                // currencyOf blocks the calling thread on a backend lookup of the original sale
                // before the command is built.
                AuthorizePaymentCommand(request.payment.amount, currencyOf(request.originalSaleId), device(), extension(), configProvider)
            }

    override fun referencePurchase(request: ReferenceTerminalPreAuthorizationRequest, withBase: WithBase?): SingleParallel<String, Event> =
            sale(request, withBase) {
                AuthorizeCardPaymentCommand(request.payment.amount, currencyOf(request.originalSaleId), device(), extension(), configProvider)
            }

    /**
     * Capture takes only the amount and the original transaction id. It gets no device or
     * configuration here.
     */
    override fun referencePurchase(request: ReferenceCaptureRequest, withBase: WithBase?): SingleParallel<String, Event> =
            sale(request, withBase) { CardCapturePaymentCommand(request.payment.amount, request.payment.originalTransactionId) }

    override fun referencePurchase(request: ReferenceTerminalPreAuthorizationSupplementRequest, withBase: WithBase?): SingleParallel<String, Event> =
            sale(request, withBase) {
                CardPreAuthSupplementPaymentCommand(request.payment.amount, request.payment.originalTransactionId,
                        request.payment.authorizationCode)
            }

    /**
     * The request maps field by field onto ReturnSale2, with exactly one refund payment. Client
     * info is read when the result is subscribed, because send defers the lambda.
     */
    override fun returnn(request: ReturnRequest, withBase: WithBase?): Single<String> =
            send(withBase) {
                ReturnSale2(totalAmount = request.totalAmount, currencyCode = request.currencyCode,
                        location = request.location, unitPricesIncludeTax = request.unitPricesIncludeTax,
                        items = request.items, shopId = request.shopId, originalSaleId = request.originalSaleId,
                        payments = listOf(refundRequest(request.payment)), isValidateCashReturn = request.validateCashReturn,
                        note = request.note, externalId = request.externalId, customerId = request.customerId,
                        clientInfo = clientInfoProvider.clientInfo, cashRegisterId = request.cashRegisterId)
            }

    override fun reverse(request: ReverseRequest, withBase: WithBase?): Single<String> =
            send(withBase) {
                // A single reverse payment. The note and external id come from the request.
                ReverseSale2(request.originalSaleId, listOf(reverseRequest(request.payment)), request.note, request.externalId)
            }

    override fun refund(request: RefundRequest, withBase: WithBase?): Single<String> =
            send(withBase) {
                // Same shape as reverse, but each payment keeps its amount for a partial refund.
                RefundSale2(request.originalSaleId, listOf(refundRequest(request.payment)), request.note, request.externalId)
            }

    /**
     * A cancel carries only the original sale id and a note; fail below has the same shape.
     */
    override fun cancel(request: CancelRequest, withBase: WithBase?): Single<String> =
            send(withBase) { CancelSale2(request.originalSaleId, request.note) }

    override fun fail(request: FailRequest, withBase: WithBase?): Single<String> =
            send(withBase) { FailSale2(request.originalSaleId, request.note) }

    /**
     * Goes to modifyPurchaseSale rather than createSale. The original sale version is sent along
     * with the new total, items and tax flag.
     */
    override fun modify(request: ModifyPurchaseRequest, withBase: WithBase?): Single<String> =
            Single.defer {
                api.modifyPurchaseSale(ModifyPurchaseSale2(request.originalSaleId, request.originalSaleVersion,
                        request.totalAmount, request.items, request.unitPricesIncludeTax, request.note, request.cashRegisterId))
            }.map { saleId(it) }.subscribeOnIfSet(withBase)

    /**
     * Reverses every payment of the sale that went through (and is not reversed already) in one
     * REVERSE operation.
     */
    fun reverseMultitenderSale(saleId: String, merchantId: String?, filter: WithBase?): Single<SaleResponse2> =
            api.findSale(saleId, null, null)
                    .map { sale ->
                        val payments = sale.payments.orEmpty()
                                .filter { it.status == PaymentStatus.COMPLETED || it.status == PaymentStatus.APPROVED || it.status == PaymentStatus.CAPTURED }
                                .map { reverseRequestFor(it) }
                        // The note and external id are null. If no payment has a matching status,
                        // the list is empty and is still posted. The caller gets the whole
                        // response, not just the id.
                        ReverseSale2(saleId, payments, null, null)
                    }
                    .flatMap { api.createSale(it) }
                    .subscribeOnIfSet(filter)

    /**
     * Builds the payment method eagerly. An exception from method(), such as an unsupported
     * payment or a missing currency or terminal, becomes a failed result instead of a throw.
     */
    private fun sale(request: Request, withBase: WithBase?, method: () -> PaymentMethod2<out BasePaymentRequest>): SingleParallel<String, Event> {
        val paymentMethod = try {
            method()
        } catch (e: Exception) {
            // The fresh relay never emits, so callers see no events, only the error.
            return Single.error<String>(e).to(SingleParallel.with(PublishRelay.create<Event>()))
        }
        return SaleManager.processSale(processor, request, clientInfoProvider.clientInfo, paymentMethod)
    }

    /**
     * defer builds the sale operation at subscription. An unsupported payment then arrives as an
     * error, and each subscription posts a new sale.
     */
    private fun send(withBase: WithBase?, sale: () -> SaleBase): Single<String> =
            Single.defer { api.createSale(sale()) }.map { saleId(it) }.subscribeOnIfSet(withBase)

    /**
     * A response without an id fails the result with IllegalStateException instead of yielding
     * null.
     */
    private fun saleId(response: SaleResponse2): String =
            response.id ?: throw IllegalStateException("The backend answered without a sale id")

    /**
     * With no WithBase, or none that builds a scheduler, the Single runs where it is subscribed.
     */
    private fun <T> Single<T>.subscribeOnIfSet(withBase: WithBase?): Single<T> =
            withBase?.build()?.scheduler?.let { subscribeOn(it) } ?: this

    /**
     * Card and EFT payments need a currency and the selected terminal. Wechat ignores the
     * currency. Cash and Alipay become fixed requests that touch no device.
     */
    private fun purchaseMethod(payment: PurchasePayment, currency: String?): PaymentMethod2<out BasePaymentRequest> =
            when (payment) {
                is CardPurchasePayment -> AuthorizationPurchase(payment.amount, requireCurrency(currency), payment.notifyCallbackUrl,
                        device(), extension(), configProvider)
                is EftCardPurchasePayment -> EftCardPayment(payment.amount, requireCurrency(currency), payment.notifyCallbackUrl,
                        device(), extension(), configProvider)
                is WechatPurchasePayment -> WechatPayment(payment.amount, payment.consumerId, payment.notifyCallbackUrl)
                is CashPurchasePayment -> RequestPayment("Cash payment", CashPurchasePaymentRequest(payment.amount, payment.notifyCallbackUrl))
                is AlipayPurchasePayment -> RequestPayment("Alipay payment",
                        AlipayPurchasePaymentRequest(payment.amount, payment.consumerId, payment.notifyCallbackUrl))
                else -> throw IllegalArgumentException("Unsupported purchase payment: ${payment.javaClass.simpleName}")
            }

    /**
     * For example, a CardPurchasePayment inside a ReferencePurchaseRequest arrives here with null
     * and is refused.
     */
    private fun requireCurrency(currency: String?): String =
            currency ?: throw IllegalArgumentException("A card payment on an earlier sale needs that sale's currency")

    /**
     * If the original sale has no currency, this fails through requireCurrency with the same
     * IllegalArgumentException.
     */
    private fun currencyOf(saleId: String): String =
            api.findSale(saleId, null, null).blockingGet().currency?.currencyCode ?: requireCurrency(null)

    /**
     * The cast assumes TerminalManagerImpl; any other TerminalManager fails with
     * ClassCastException.
     */
    private fun device(): TerminalDevice = (terminalManager as TerminalManagerImpl).requireDevice()

    private fun extension() = (terminalManager as TerminalManagerImpl).requireExtension()

    /**
     * Card, EFT, Alipay and Wechat refunds point to the payment they refund through
     * originalTransactionId; cash needs only the amount.
     */
    private fun refundRequest(payment: ARefundPayment): ReferenceBaseRequest = when (payment) {
        is CashRefundPayment -> CashRefundPaymentRequest(payment.amount)
        is CardReferenceRefundPayment -> CardReferenceRefundPaymentRequest(payment.amount, payment.originalTransactionId)
        is EftCardReferenceRefundPayment -> EftCardRefundRequest(payment.amount, payment.originalTransactionId)
        is AlipayReferenceRefundPayment -> AlipayReferenceRefundPaymentRequest(payment.amount, payment.originalTransactionId)
        is WechatReferenceRefundPayment -> WechatRefundRequest(payment.amount, payment.originalTransactionId)
        else -> throw IllegalArgumentException("Unsupported refund payment: ${payment.javaClass.simpleName}")
    }

    /**
     * Every reverse request names only the payment it undoes, with no amount.
     */
    private fun reverseRequest(payment: ReversePayment): ReverseRequest2 = when (payment) {
        is CashReversePayment -> CashReversePaymentRequest(payment.originalTransactionId)
        is CardReversePayment -> CardReversePaymentRequest(payment.originalTransactionId)
        is EftCardReversePayment -> EftCardReverseRequest(payment.originalTransactionId)
        is AlipayReversePayment -> AlipayReversePaymentRequest(payment.originalTransactionId)
        is WechatReversePayment -> WechatReverseRequest(payment.originalTransactionId)
        else -> throw IllegalArgumentException("Unsupported reverse payment: ${payment.javaClass.simpleName}")
    }

    /**
     * Works on payments read back from the backend rather than builder payments. The payment's own
     * id becomes the transaction to reverse.
     */
    private fun reverseRequestFor(payment: de.evlabex.epos.model.sale.sales.payment.Payment): ReverseRequest2 = when (payment) {
        is de.evlabex.epos.model.sale.sales.payment.CashPurchasePayment -> CashReversePaymentRequest(payment.id)
        is de.evlabex.epos.model.sale.sales.payment.CardPurchasePayment -> CardReversePaymentRequest(payment.id)
        is de.evlabex.epos.model.sale.sales.payment.EftCardPurchasePayment -> EftCardReverseRequest(payment.id)
        is de.evlabex.epos.model.sale.sales.payment.AlipayPurchasePayment -> AlipayReversePaymentRequest(payment.id)
        is de.evlabex.epos.model.sale.sales.payment.WechatPurchasePayment -> WechatReverseRequest(payment.id)
        else -> throw IllegalArgumentException("Unsupported payment to reverse: ${payment.javaClass.simpleName}")
    }

    /**
     * A payment that needs no device: its request is known from the start.
     */
    private class RequestPayment<P : BasePaymentRequest>(private val label: String, private val request: P) :
            de.evlabex.epos.internal.payment.method.PaymentMethod2<P> {
        /**
         * Returns the label given at construction, such as Cash payment or Alipay payment.
         */
        override fun getName(): String = label

        /**
         * Emits the prepared request at once, and its event relay never fires.
         */
        override fun createPaymentSingle(): SingleParallel<P, Event> =
                Single.just(request).to(SingleParallel.with(PublishRelay.create<Event>()))
    }
}
