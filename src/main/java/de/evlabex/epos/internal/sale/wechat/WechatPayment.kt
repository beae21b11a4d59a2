/*
 * Offers WeChat as a payment callback: createParallelPayment emits the purchase request
 * immediately with no event relay. After a SUCCESS_CONFIRM_REQUIRED response, confirmPurchase asks
 * the app for password confirmation through an event and blocks for the answer. A true answer maps
 * to EmptyPaymentRequest and a false one to EmptyReturnRequest.
 */
package de.evlabex.epos.internal.sale.wechat

import com.jakewharton.rxrelay2.BehaviorRelay
import com.jakewharton.rxrelay2.Relay
import de.evlabex.epos.exceptions.validation.AmountTooLowException
import de.evlabex.epos.internal.sale.common.PaymentCallback
import de.evlabex.epos.model.sale.payment.request.EmptyPaymentRequest
import de.evlabex.epos.model.sale.payment.request.EmptyReturnRequest
import de.evlabex.epos.model.sale.payment.request.ReturnableRequest
import de.evlabex.epos.model.sale.payment.request.WechatPurchaseRequest
import de.evlabex.epos.model.sale.response.ResultCode
import de.evlabex.epos.model.sale.response.SaleResponse2
import de.evlabex.epos.util.Ignore
import de.evlabex.epos.util.RxUtil
import de.evlabex.epos.util.events.Event
import de.evlabex.epos.util.events.acceptance.PasswordConfirmationEvent
import de.evlabex.rxparallel.SingleParallel
import io.reactivex.Single
import io.reactivex.functions.Function
import io.reactivex.subjects.SingleSubject
import java.math.BigDecimal
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

class WechatPayment internal constructor(private val amount: BigDecimal, private val consumerId: String, private val notifyCallbackUrl: String?) : PaymentCallback<WechatPurchaseRequest, ReturnableRequest> {

    /**
     * A BehaviorRelay replays its latest event, so a subscriber arriving after the confirmation
     * event is sent still receives it.
     */
    private val eventRelay: Relay<Event>

    init {
        // blockingAwait runs the check in the constructor, so any error it signals is thrown from
        // construction.
        RxUtil.checkCondition(BigDecimal.ZERO.compareTo(amount) >= 0, AmountTooLowException(amount)).blockingAwait()
        eventRelay = BehaviorRelay.create()
    }

    override fun createParallelPayment(): SingleParallel<WechatPurchaseRequest, Event> {
        return Single.just(WechatPurchaseRequest(amount, consumerId, notifyCallbackUrl))
                .to(SingleParallel.with(null))
    }

    override fun isConfirmRequired(responseFromPurchase: SaleResponse2): Boolean {
        return responseFromPurchase.status?.code == ResultCode.SUCCESS_CONFIRM_REQUIRED
    }

    override fun confirmPurchase(response: SaleResponse2?): SingleParallel<ReturnableRequest, Event> {
        // Ignore.GET only seeds the chain; fromCallable defers the blocking confirmation until
        // subscription.
        return Single.just(Ignore.GET)
                .flatMap { Single.fromCallable { requestPasswordConfirmation() } }
                .flatMap(PasswordResultMapper)
                .to(SingleParallel.with(eventRelay))
    }

    override fun getName(): String {
        return "WeChat"
    }

    @Throws(Exception::class)
    private fun requestPasswordConfirmation(): Boolean {
        val singleSubject = SingleSubject.create<Boolean>()
        eventRelay.accept(PasswordConfirmationEvent(singleSubject))
        return singleSubject
                .timeout(40, TimeUnit.SECONDS)
                .onErrorResumeNext(TimeoutFallback)
                .blockingGet()
    }

    private object PasswordResultMapper : Function<Boolean, Single<ReturnableRequest>> {
        @Throws(Exception::class)
        override fun apply(passwordConfirmed: Boolean): Single<ReturnableRequest> {
            return Single.just(if (passwordConfirmed) EmptyPaymentRequest else EmptyReturnRequest)
        }
    }

    /**
     * Only a TimeoutException becomes true; any other error is passed on unchanged and fails the
     * confirmation.
     */
    private object TimeoutFallback : Function<Throwable, Single<out Boolean>> {
        @Throws(Exception::class)
        override fun apply(throwable: Throwable): Single<out Boolean> {
            return if (throwable is TimeoutException) {
                Single.just(true)
            } else {
                Single.error(throwable)
            }
        }
    }
}
