/*
 * Runs a payment sale from start to finish on one shared handler thread and returns the backend
 * sale id. The request is validated first; the payment method then supplies a payment request,
 * which is sent to the backend as a purchase sale. If the method asks for it, the method also
 * confirms or declines that sale, and the outcome is sent as an update. Each step calls
 * blockingGet inside SaleTask, and progress goes to a per-sale BehaviorRelay that the returned
 * SingleParallel exposes next to the result. Failures are turned into typed exceptions from
 * decline reasons and response statuses, and a single RestartSaleException reruns the whole
 * attempt once.
 */
package de.evlabex.epos.internal

import android.os.HandlerThread
import android.text.TextUtils
import android.util.Log
import com.jakewharton.rxrelay2.BehaviorRelay
import com.jakewharton.rxrelay2.Relay
import de.evlabex.epos.R
import de.evlabex.epos.exceptions.EposException
import de.evlabex.epos.exceptions.sale.PaymentStatus
import de.evlabex.epos.exceptions.sale.SaleNotApprovedException
import de.evlabex.epos.exceptions.sale.SaleStatus
import de.evlabex.epos.exceptions.sale.SignatureConfirmationCanceledException
import de.evlabex.epos.exceptions.sale.UnknownSaleFailException
import de.evlabex.epos.internal.gateway.SaleProcessor
import de.evlabex.epos.internal.method.abs.CancellablePaymentMethod
import de.evlabex.epos.internal.method.abs.PaymentCallback
import de.evlabex.epos.internal.method.abs.PaymentMethod2
import de.evlabex.epos.internal.purchase.BasePurchase
import de.evlabex.epos.internal.terminal.exception.RestartSaleException
import de.evlabex.epos.internal.validation.SaleValidator
import de.evlabex.epos.model.sale.ClientInfo
import de.evlabex.epos.model.sale.builder.PurchaseRequest
import de.evlabex.epos.model.sale.builder.ReferenceCaptureRequest
import de.evlabex.epos.model.sale.builder.ReferencePurchaseRequest
import de.evlabex.epos.model.sale.builder.ReferenceTerminalAuthorizationRequest
import de.evlabex.epos.model.sale.builder.ReferenceTerminalPreAuthorizationRequest
import de.evlabex.epos.model.sale.builder.ReferenceTerminalPreAuthorizationSupplementRequest
import de.evlabex.epos.model.sale.builder.Request
import de.evlabex.epos.model.sale.builder.TerminalAuthorizationRequest
import de.evlabex.epos.model.sale.builder.TerminalPreAuthorizationRequest
import de.evlabex.epos.model.sale.operation.ConfirmSale2
import de.evlabex.epos.model.sale.operation.DeclineSale2
import de.evlabex.epos.model.sale.operation.PaymentSale
import de.evlabex.epos.model.sale.operation.PaymentsHolder
import de.evlabex.epos.model.sale.operation.PurchaseSale2
import de.evlabex.epos.model.sale.operation.ReferencePurchaseSale2
import de.evlabex.epos.model.sale.operation.SaleBase
import de.evlabex.epos.model.sale.payment.request.BasePaymentRequest
import de.evlabex.epos.model.sale.payment.request.CardConfirmPaymentRequest
import de.evlabex.epos.model.sale.payment.request.CardDeclinePaymentRequest
import de.evlabex.epos.model.sale.payment.request.CardPaymentRequest2
import de.evlabex.epos.model.sale.payment.request.EmptyPaymentRequest
import de.evlabex.epos.model.sale.payment.request.EmptyReturnRequest
import de.evlabex.epos.model.sale.payment.request.ReturnRequest2
import de.evlabex.epos.model.sale.payment.request.ReturnableRequest
import de.evlabex.epos.model.sale.response.PaymentBearer
import de.evlabex.epos.model.sale.response.SaleResponse2
import de.evlabex.epos.model.sale.response.SaleStatus2
import de.evlabex.epos.model.sale.response2.HasStatuses
import de.evlabex.epos.model.sale.response2.PaymentStatus2
import de.evlabex.epos.util.events.Event
import de.evlabex.epos.util.events.general.UpdateEvent
import de.evlabex.rxparallel.SingleParallel
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiConsumer
import io.reactivex.functions.Consumer
import java.util.concurrent.Callable
import timber.log.Timber

/**
 * A singleton, so every sale shares this one handler thread and the saleInProgress flag.
 */
internal object SaleManager {

    /**
     * The thread is started once in init, and processSale subscribes on its looper. The blocking
     * calls in SaleTask therefore run on this thread and not on the caller's.
     */
    private val saleThread = HandlerThread("SaleManagerThread")
    /**
     * Written only by SaleStartConsumer (true on subscribe) and SaleFinishedConsumer (false on
     * success or error).
     */
    private var saleInProgress = false

    init {
        saleThread.start()
    }

    /**
     * A new relay is made for each call, so events from one sale never reach another sale's
     * subscriber. The SaleTask is built at once, but its call runs only after validateStrict
     * completes. A validation error skips the task and still reaches doOnEvent, which clears
     * saleInProgress.
     */
    fun processSale(
            processor: SaleProcessor,
            purchaseRequest: Request,
            clientInfo: ClientInfo,
            paymentMethod: PaymentMethod2<out BasePaymentRequest>
    ): SingleParallel<String, Event> {
        val relay = BehaviorRelay.create<Event>()

        return SaleValidator.validateStrict(purchaseRequest)
                .doOnSubscribe(SaleStartConsumer)
                .andThen(Single.fromCallable(SaleTask(relay, processor, paymentMethod, purchaseRequest, clientInfo)))
                .doOnEvent(SaleFinishedConsumer)
                .subscribeOn(AndroidSchedulers.from(saleThread.looper))
                .to(SingleParallel.with(relay))
    }

    /**
     * The unchecked cast relies on the caller having passed requiresConfirmation, which has
     * already checked the PaymentCallback type. Events from the confirmation flow go into the same
     * relay, and blockingGet holds the sale thread until the method answers. An error rethrows
     * into runSale's catch blocks.
     */
    private fun confirmPayment(paymentCallback: PaymentMethod2<out BasePaymentRequest>, eventListener: Relay<Event>, purchaseSaleResponse: SaleResponse2):
            ReturnRequest2 {
        eventListener.accept(UpdateEvent(R.string.process_confirmation_on, paymentCallback.name))

        return (paymentCallback as PaymentCallback<out BasePaymentRequest, out ReturnRequest2>)
                .processConfirmation(purchaseSaleResponse)
                .subscribeParallel(eventListener)
                .blockingGet()
    }

    /**
     * Uses the same blocking pattern as confirmPayment. The request returned here becomes the only
     * payment in the sale that is built next.
     */
    private fun processPurchase(paymentCallback: PaymentMethod2<out BasePaymentRequest>, eventListener: Relay<Event>): BasePaymentRequest {
        eventListener.accept(UpdateEvent(R.string.process_purchased_on, paymentCallback.name))

        return paymentCallback.processPurchase()
                .subscribeParallel(eventListener)
                .blockingGet()
    }

    /**
     * The three overloads copy the same fields in the same order and differ only in the request
     * type. The payment list always holds exactly one entry, and the trailing true is passed
     * unchanged.
     */
    private fun buildPurchaseSale(request: PurchaseRequest, clientInfo: ClientInfo, basePaymentRequest: BasePaymentRequest): PurchaseSale2 {
        return PurchaseSale2(
                request.totalAmount, request.currencyCode,
                request.location,
                request.unitPricesIncludeTax,
                request.items,
                request.shopId,
                listOf(basePaymentRequest),
                request.note,
                request.externalId,
                request.customerId,
                clientInfo,
                request.cashRegisterId,
                true)
    }

    private fun buildPurchaseSale(request: TerminalAuthorizationRequest, clientInfo: ClientInfo, basePaymentRequest: BasePaymentRequest): PurchaseSale2 {
        return PurchaseSale2(
                request.totalAmount, request.currencyCode,
                request.location,
                request.unitPricesIncludeTax,
                request.items,
                request.shopId,
                listOf(basePaymentRequest),
                request.note,
                request.externalId,
                request.customerId,
                clientInfo,
                request.cashRegisterId,
                true)
    }

    private fun buildPurchaseSale(request: TerminalPreAuthorizationRequest, clientInfo: ClientInfo, basePaymentRequest: BasePaymentRequest): PurchaseSale2 {
        return PurchaseSale2(
                request.totalAmount, request.currencyCode,
                request.location,
                request.unitPricesIncludeTax,
                request.items,
                request.shopId,
                listOf(basePaymentRequest),
                request.note,
                request.externalId,
                request.customerId,
                clientInfo,
                request.cashRegisterId,
                true)
    }

    /**
     * Builds a sale that points to an earlier backend sale by originalSaleId, with the single
     * payment request from processPurchase.
     */
    private fun buildReferenceSale(originalSaleId: String,
                                   basePaymentRequest: BasePaymentRequest,
                                   cashRegisterId: String?,
                                   note: String?,
                                   externalId: String?) =
            ReferencePurchaseSale2(originalSaleId, listOf(basePaymentRequest), cashRegisterId, note, externalId)

    /**
     * Only two cases add a reason: a CardDeclinePaymentRequest with a non-null, non-empty
     * declineReason, and any EmptyReturnRequest, which adds a fixed marker. Every other return
     * type leaves the list unchanged.
     */
    private fun collectDeclineReason(declineReasons: MutableList<String>, returnRequest: ReturnRequest2) {
        if (returnRequest is CardDeclinePaymentRequest) {
            returnRequest.declineReason?.let {
                if (it.isNotEmpty()) declineReasons.add(it)
            }
        }

        if (returnRequest is EmptyReturnRequest) {
            declineReasons.add("WECHAT_DECLINED")
        }
    }

    /**
     * Never returns normally and checks sources in a fixed order. The first is an offline decline
     * reason, then a decline message in the purchase response, then one in the confirm response,
     * and last the given paymentException. For example, reasons ["WECHAT_DECLINED"] match neither
     * the signature nor the terminal marker, so the result is UnknownSaleFailException "Declined
     * offline", even if a response carries a message.
     */
    private fun throwSaleFailure(declineReasons: MutableList<String>, eventListener: Relay<Event>, purchaseSaleResponse: SaleResponse2?,
                                 confirmSaleResponse: SaleResponse2?, paymentException: Exception) {
        val purchaseSaleId = purchaseSaleResponse?.id
        val declinedReason = findDeclineReason(declineReasons, eventListener)
        if (!TextUtils.isEmpty(declinedReason)) {
            if (declinedReason == BasePurchase.signatureCanceledReason()) {
                throw SignatureConfirmationCanceledException(purchaseSaleId)
            }

            // This is the only offline reason that carries payment and sale statuses, and both
            // come from the purchase response.
            if (declinedReason == BasePurchase.terminalDeclinedReason()) {
                val paymentStatuses = purchaseSaleResponse?.parsePaymentStatuses() ?: emptyList()
                val saleStatus = purchaseSaleResponse?.status?.toSaleStatus()
                throw SaleNotApprovedException("Not approved on terminal",
                        purchaseSaleId, paymentStatuses, saleStatus)
            }

            throw UnknownSaleFailException(purchaseSaleId, "Declined offline")
        }

        var declineMessage = getDeclineMessage(purchaseSaleResponse)
        if (!TextUtils.isEmpty(declineMessage)) {
            val paymentStatuses = purchaseSaleResponse?.parsePaymentStatuses() ?: emptyList()
            val saleStatus = purchaseSaleResponse?.status?.toSaleStatus()

            throw SaleNotApprovedException(declineMessage, purchaseSaleId, paymentStatuses, saleStatus)
        }

        // Reached only when the purchase response gave no message. The exception still takes its
        // statuses from the purchase response, not the confirm one.
        declineMessage = getDeclineMessage(confirmSaleResponse)
        if (!TextUtils.isEmpty(declineMessage)) {
            val paymentStatuses = purchaseSaleResponse?.parsePaymentStatuses() ?: emptyList()
            val saleStatus = purchaseSaleResponse?.status?.toSaleStatus()
            throw SaleNotApprovedException(declineMessage, purchaseSaleId, paymentStatuses, saleStatus)
        }

        // Reached when nothing more specific was found, so the caller's exception is thrown
        // unchanged.
        throw paymentException
    }

    /**
     * Flattens the statuses of all payments and keeps only those whose result is not SUCCESS, so a
     * sale with only successful payments gives an empty list. A null payments list, null statuses,
     * or a response that is not a PaymentBearer also gives an empty list.
     */
    fun SaleResponse2.parsePaymentStatuses(): List<PaymentStatus> {
        val paymentStatus2s = if (this is PaymentBearer<*>) {
            payments?.flatMap { it.statuses ?: emptyList<PaymentStatus2>() } ?: emptyList<PaymentStatus2>()
        } else {
            emptyList()
        }

        return paymentStatus2s
                .filter { it.result != PaymentStatus2.Result2.SUCCESS }
                .map { PaymentStatus(it.result?.name, it.code?.value, it.getMessage()) }
                .toList()
    }

    /**
     * A null receiver gives null. Null result or code fields become null name and value in
     * SaleStatus.
     */
    fun SaleStatus2?.toSaleStatus(): SaleStatus? {
        return this?.let { SaleStatus(it.result?.name, it.code?.value, it.message) }
    }

    // The last reason that is not a wrong-data marker wins
    private fun findDeclineReason(declineReasons: MutableList<String>, eventListener: Relay<Event>):
            String? {
        var reason: String?
        if (declineReasons.isEmpty()) {
            reason = null
        } else {
            Timber.d("Reasons of offline decline:")
            // The filter has a side effect: each reason starting with the wrong-data marker emits
            // a wrong_data UpdateEvent and is dropped. For ["A", wrongData+"x", "B"] the result is
            // "B" and one event is sent. If every reason is wrong-data the result is null, and
            // throwSaleFailure moves on to the response messages.
            reason = declineReasons
                    .filter {
                        if (it.startsWith(BasePurchase.wrongDataReason())) {
                            eventListener.accept(UpdateEvent(R.string.wrong_data))
                            Timber.w(BasePurchase.wrongDataReason())
                            return@filter false
                        }

                        Timber.d(it)
                        return@filter true
                    }
                    .lastOrNull()
        }
        return reason
    }

    /**
     * Returns null when there is no response, no status, or a SUCCESS result. Otherwise a
     * non-empty sale status message wins. If there is none, the payments are scanned: the first
     * REJECT message returns at once, and otherwise the first FAILED message is kept. For example,
     * statuses FAILED("a") then REJECT("b") give "b", while FAILED("a") then FAILED("c") give "a".
     */
    private fun getDeclineMessage(saleResponse: SaleResponse2?): String? {
        return saleResponse?.let {
            with(it) {
                if (status == null || status?.result == SaleStatus2.Result2.SUCCESS) {
                    return null
                } else if (status?.message != null && status?.message?.isNotEmpty() == true) {
                    return status?.message
                }

                if (this is PaymentBearer<*>) {
                    var generalFailMessage: String? = null

                    // Payments that do not implement HasStatuses are skipped without error.
                    payments?.forEach {
                        (it as? HasStatuses)?.statuses?.forEach {
                            if (it.result == PaymentStatus2.Result2.REJECT) {
                                return it.getMessage()
                            }

                            if (it.result == PaymentStatus2.Result2.FAILED && generalFailMessage == null) {
                                generalFailMessage = it.getMessage()
                            }
                        }
                    }

                    return generalFailMessage
                }

                return null
            }
        }
    }

    /**
     * Only cancellable methods are cancelled. An EposException from cancel is logged and
     * swallowed, so the failure that caused the cancel is still the one reported. Other exception
     * types are not caught here.
     */
    private fun cancelPayment(paymentCallback: PaymentMethod2<out BasePaymentRequest>) {
        if (paymentCallback is CancellablePaymentMethod) {
            try {
                paymentCallback.cancel()
            } catch (e: EposException) {
                Timber.log(Log.ERROR, e)
            }

        }
    }

    /**
     * Returns false for a card request other than CardConfirmPaymentRequest, and for a
     * ReturnableRequest other than EmptyPaymentRequest. Every other return request counts as a
     * successful confirmation.
     */
    private fun isSuccessfulPayment(returnRequest: ReturnRequest2): Boolean {
        if (returnRequest is CardPaymentRequest2 && returnRequest !is CardConfirmPaymentRequest) {
            return false
        }

        if (returnRequest is ReturnableRequest &&
                returnRequest !is EmptyPaymentRequest) {
            return false
        }

        return true
    }

    /**
     * The type check here is what makes the cast in confirmPayment hold.
     */
    private fun requiresConfirmation(paymentCallback: PaymentMethod2<out BasePaymentRequest>, purchaseSaleResponse: SaleResponse2): Boolean {
        return paymentCallback is PaymentCallback<*, *>
                && paymentCallback.isConfirmationRequired(purchaseSaleResponse)
    }

    /**
     * Runs as the Callable behind Single.fromCallable, so its return value is the sale id emitted
     * to subscribers, and any exception it throws becomes the Single's error.
     */
    private class SaleTask(private val relay: BehaviorRelay<Event>,
                           private val processor: SaleProcessor,
                           private val paymentMethod: PaymentMethod2<out BasePaymentRequest>,
                           private val request: Request,
                           private val info: ClientInfo) : Callable<String> {

        override fun call(): String {
            return runSale()
        }

        fun runSale(): String {
            // Counts restarts. Only the first RestartSaleException loops again; the next one ends
            // the sale.
            var tries = 0;
            while (true) {
                // Reset on every attempt, so failure reporting sees only the responses from the
                // current attempt.
                var purchaseSaleResponse: SaleResponse2? = null
                var confirmSaleResponse: SaleResponse2? = null

                // Also recreated on each attempt, so decline reasons from an attempt that was
                // restarted are not carried over.
                val declineReasons = ArrayList<String>(1)
                try {
                    relay.accept(UpdateEvent(R.string.sale_started))

                    // Activation must finish before processPurchase asks the same method for its
                    // payment request.
                    processor.activatePaymentMethod(paymentMethod)
                            .blockingAwait()

                    val basePaymentRequest = processPurchase(paymentMethod, relay)

                    // An unlisted request type throws here. The generic catch below then cancels
                    // the payment and, with no reasons or responses, rethrows that same exception.
                    val purchaseSale: SaleBase = when (request) {
                        is PurchaseRequest -> buildPurchaseSale(request, info, basePaymentRequest)
                        is TerminalAuthorizationRequest -> buildPurchaseSale(request, info, basePaymentRequest)
                        is TerminalPreAuthorizationRequest -> buildPurchaseSale(request, info, basePaymentRequest)
                        is ReferenceTerminalPreAuthorizationSupplementRequest -> buildReferenceSale(request.originalSaleId,
                                basePaymentRequest,
                                request.cashRegisterId,
                                request.note,
                                request.externalId)
                        is ReferencePurchaseRequest -> buildReferenceSale(request.originalSaleId,
                                basePaymentRequest,
                                request.cashRegisterId,
                                request.note,
                                request.externalId)
                        is ReferenceTerminalAuthorizationRequest -> buildReferenceSale(request.originalSaleId,
                                basePaymentRequest,
                                request.cashRegisterId,
                                request.note,
                                request.externalId)
                        is ReferenceTerminalPreAuthorizationRequest -> buildReferenceSale(request.originalSaleId,
                                basePaymentRequest,
                                request.cashRegisterId,
                                request.note,
                                request.externalId)
                        is ReferenceCaptureRequest -> buildReferenceSale(request.originalSaleId,
                                basePaymentRequest,
                                request.cashRegisterId,
                                request.note,
                                request.externalId)
                        else -> throw UnknownSaleFailException("Unknown purchase sale type")
                    }

                    relay.accept(UpdateEvent(R.string.contacting_backend_for_purchase))

                    purchaseSaleResponse = processor.processSale(purchaseSale)
                            .blockingGet()

                    // Try to confirm/decline
                    var purchaseSaleId = purchaseSaleResponse.id ?: throw UnknownSaleFailException("Missing purchase sale backendSaleId")

                    val saleOperation: PaymentSale
                    // Methods that need no confirmation finish on the purchase response alone.
                    // Otherwise the method's answer decides between a confirm and a decline
                    // update.
                    if (requiresConfirmation(paymentMethod, purchaseSaleResponse)) {
                        val returnRequest = confirmPayment(paymentMethod, relay, purchaseSaleResponse)

                        if (isSuccessfulPayment(returnRequest)) {
                            saleOperation = ConfirmSale2(purchaseSaleId, listOf(returnRequest))
                            relay.accept(UpdateEvent(R.string.payment_is_confirmed))
                        } else {
                            saleOperation = DeclineSale2(purchaseSaleId, listOf(returnRequest))
                            relay.accept(UpdateEvent(R.string.payment_was_declined))

                            // Only the decline path records a reason. A confirmed payment leaves
                            // the list empty, so later failures are reported from the response
                            // messages.
                            collectDeclineReason(declineReasons, returnRequest)
                        }
                    } else {
                        relay.accept(UpdateEvent(R.string.sale_process_finished))

                        // A failure thrown here is still inside the try, so the generic catch
                        // below logs it, cancels the payment and calls throwSaleFailure again with
                        // the same inputs.
                        if (purchaseSaleResponse.status?.result == SaleStatus2.Result2.SUCCESS) {
                            return purchaseSaleId
                        } else {
                            throwSaleFailure(declineReasons, relay, purchaseSaleResponse,
                                    null, UnknownSaleFailException(purchaseSaleId, "Declined"))
                            continue
                        }
                    }

                    // The confirm or decline update is sent only after a successful purchase.
                    // Otherwise confirmSaleResponse stays null and the check below fails.
                    if (purchaseSaleResponse.status?.result == SaleStatus2.Result2.SUCCESS) {
                        relay.accept(UpdateEvent(R.string.contacting_backend))

                        confirmSaleResponse = processor.processSaleUpdate(saleOperation)
                                .blockingGet()

                        // From here on the id of the confirm sale is used
                        purchaseSaleId = confirmSaleResponse.id ?: throw UnknownSaleFailException(purchaseSaleResponse.id,
                                "Missing confirm sale backendSaleId")
                    }

                    relay.accept(UpdateEvent(R.string.sale_process_finished))

                    // Success needs all three: a successful purchase, a successful update and a
                    // confirm (not decline) operation. A successful decline update still ends as a
                    // failure, usually "Declined offline" or a response message.
                    if (purchaseSaleResponse.status?.result != SaleStatus2.Result2.SUCCESS
                            || confirmSaleResponse?.status?.result != SaleStatus2.Result2.SUCCESS
                            || saleOperation !is ConfirmSale2) {
                        throwSaleFailure(declineReasons, relay, purchaseSaleResponse,
                                confirmSaleResponse, UnknownSaleFailException(purchaseSaleId, "Declined"))
                        continue
                    }

                    // OK, done
                    return purchaseSaleId
                } catch (e: RestartSaleException) {
                    // This throwSaleFailure is outside the try, so its exception leaves runSale
                    // and becomes the Single's error.
                    if (tries > 0) {
                        cancelPayment(paymentMethod)

                        throwSaleFailure(declineReasons, relay, purchaseSaleResponse,
                                confirmSaleResponse, UnknownSaleFailException("Sale can be restarted only once"))
                    } else {
                        // After the first restart, control falls out of the catch and the loop
                        // starts again with activation.
                        tries++
                    }
                } catch (e: Exception) {
                    // This catch also receives the failures thrown by the throwSaleFailure calls
                    // inside the try, so every failure path cancels the payment before the error
                    // propagates.
                    Timber.log(Log.ERROR, e)
                    cancelPayment(paymentMethod)

                    throwSaleFailure(declineReasons, relay, purchaseSaleResponse, confirmSaleResponse, e)
                }
            }
        }

    }

    /**
     * Passed to doOnSubscribe, so the flag is set as soon as the sale chain is subscribed, before
     * validation runs.
     */
    private object SaleStartConsumer : Consumer<Disposable> {

        override fun accept(t: Disposable?) {
            SaleManager.saleInProgress = true
        }
    }

    /**
     * Passed to doOnEvent, so it runs on both success and error. Disposing the subscription before
     * a result arrives does not call it.
     */
    private object SaleFinishedConsumer : BiConsumer<String?, Throwable?> {

        override fun accept(t1: String?, t2: Throwable?) {
            onSaleFinished(t1, t2)
        }

        fun onSaleFinished(t1: String?, t2: Throwable?) {
            SaleManager.saleInProgress = false
        }
    }
}
