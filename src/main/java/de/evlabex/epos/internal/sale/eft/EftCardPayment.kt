/*
 * Runs an EFT card sale as one reactive chain whose later steps depend on fields set by earlier
 * ones. createPaymentSingle validates, configures and purchases on the terminal, then
 * buildValidation sends a successful authorization back through confirm and blocks for the
 * terminal's CaptureData. While it waits, terminal events are routed to signature handling or
 * forwarded to eventRelay. signatureConfirmationResult then checks captureData against
 * authorizeData to decide success, cancellation or refusal, and createPurchase builds the request
 * from the collected data.
 */
package de.evlabex.epos.internal.sale.eft

import de.evlabex.epos.R
import de.evlabex.epos.exceptions.sale.SaleNotApprovedException
import de.evlabex.epos.exceptions.sale.SignatureConfirmationCanceledException
import de.evlabex.epos.exceptions.sale.UnknownSaleFailException
import de.evlabex.epos.extension.terminal.TerminalDevice
import de.evlabex.epos.extension.terminal.UninitializedTerminalDevice
import de.evlabex.epos.internal.config.TerminalConfigProvider
import de.evlabex.epos.internal.purchase.BasePurchase
import de.evlabex.epos.internal.terminal.TerminalExtension
import de.evlabex.epos.internal.terminal.model.initialize.TransactionType
import de.evlabex.epos.internal.terminal.model.payment.AuthorizeData
import de.evlabex.epos.internal.terminal.model.payment.CaptureData
import de.evlabex.epos.internal.terminal.model.payment.authorization.AuthorizationResponse
import de.evlabex.epos.internal.terminal.model.payment.authorization.AuthorizationResult
import de.evlabex.epos.internal.terminal.model.payment.magstripe.MCCaptureData
import de.evlabex.epos.model.sale.card2.CardData2
import de.evlabex.epos.model.sale.payment.request.EftCardPurchaseRequest
import de.evlabex.epos.model.sale.terminal.Terminal2
import de.evlabex.epos.util.events.Event
import de.evlabex.epos.util.events.general.UpdateTerminalEvent
import de.evlabex.epos.util.events.internal.SignatureConfirmationOnApplication
import de.evlabex.epos.util.events.internal.SignatureConfirmationOnTerminal
import de.evlabex.epos.util.events.internal.acceptable.SignatureRequestDuringConfirmEvent
import de.evlabex.rxparallel.SingleParallel
import io.reactivex.Completable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.math.BigDecimal
import java.util.concurrent.TimeUnit
import timber.log.Timber

internal class EftCardPayment internal constructor(
        amount: BigDecimal,
        currency: String,
        notifyCallbackUrl: String?,
        terminalDevice: TerminalDevice,
        terminalExtension: TerminalExtension<TerminalDevice, UninitializedTerminalDevice>,
        backend: TerminalConfigProvider
) : BasePurchase<EftCardPurchaseRequest>(amount, currency, notifyCallbackUrl, terminalDevice, terminalExtension, backend) {

    override val transactionType: TransactionType
        get() = TransactionType.EFT

    override fun getName(): String {
        return "Eft Card payment"
    }

    /**
     * The steps run in order because each andThen subscribes only after the previous Completable
     * completes, and wrapping performSignatureRequest(false) in fromAction delays the call until
     * the purchase step has finished.
     */
    override fun createPaymentSingle(): SingleParallel<EftCardPurchaseRequest, Event> {
        return validatePayment(amount, currency, terminalDevice, terminalExtension, backend)
                .andThen(configureAids())
                .andThen(configurePayment())
                .andThen(purchaseOnTerminal())
                .andThen(Completable.fromAction { performSignatureRequest(false) })
                .andThen(buildValidation())
                .andThen(createPurchaseSingle())
                .to(SingleParallel.with(eventRelay))
    }

    /**
     * validatePayment runs again before confirmation. The confirm call is wrapped in fromAction so
     * it starts only at subscription, after the earlier steps.
     */
    private fun buildValidation(): Completable { //perform signature confirmation

        return validatePayment(amount, currency, terminalDevice, terminalExtension, backend)
                .andThen(Completable.fromAction { communicateWithTerminalForSignatureConfirmation() })
                .andThen(signatureConfirmationResult())
    }

    /**
     * Blocks the calling thread for up to 240 seconds and stores the cast result in captureData,
     * which signatureConfirmationResult reads next. On timeout or error, blockingGet throws, so
     * the enclosing Completable fails.
     */
    private fun communicateWithTerminalForSignatureConfirmation() {
        Timber.d("communicateWithTerminalForSignatureConfirmation")
        eventRelay.accept(UpdateTerminalEvent(R.string.process_update))
        // The authorization is always reported to confirm as SUCCESS, with every other field null.
        val response = AuthorizationResponse(AuthorizationResult.SUCCESS, null, null, null, null, null)
        captureData = terminalExtension!!.confirm(response).subscribeParallel(object : Observer<Any> {
            private var disposable: Disposable? = null
            override fun onSubscribe(d: Disposable) {
                disposable = d
            }

            override fun onNext(o: Any) {
                handleEvent(o as Event)
            }

            override fun onError(e: Throwable) {
                disposable?.dispose()
                disposable = null
            }

            override fun onComplete() {
                disposable?.dispose()
                disposable = null
            }

            // Signature events are answered here and not forwarded to eventRelay; every other
            // event is passed on to it.
            private fun handleEvent(event: Event) {
                if (event is SignatureRequestDuringConfirmEvent) {

                    // A failure while requesting the signature is only printed, so the code below
                    // still answers the event, as a cancel if no signature was stored.
                    try {
                        performSignatureRequest(true)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    if (signature != null && signature!!.isNotEmpty()) {
                        event.signatureEntered(signature!!)
                    } else {
                        event.signatureCanceled()
                    }
                } else if (event is SignatureConfirmationOnTerminal || event is SignatureConfirmationOnApplication) {
                    // A terminal-side confirmation passes a null subject; only the application
                    // event supplies one.
                    performSignatureConfirmation((event as? SignatureConfirmationOnApplication)?.subject)
                } else {
                    eventRelay.accept(event)
                }
            }
        }).timeout(240, TimeUnit.SECONDS).blockingGet() as CaptureData
    }


    /**
     * defer reads captureData and authorizeData at subscription, after the confirm step has set
     * them. Example: approved, signature requested and confirmed completes; approved, no
     * signature, MCCaptureData with PIN entered completes; approved, no signature, any other
     * capture gives the generic failure.
     */
    private fun signatureConfirmationResult(): Completable {
        return Completable.defer {
            val capture = captureData
            if (capture == null)
                return@defer Completable.error(UnknownSaleFailException(null, null, "Missing capture data."))
            if (capture.isApproved) {
                val authorize = authorizeData
                if (authorize == null)
                    return@defer Completable.error(UnknownSaleFailException(null, null, "Missing authorize data."))
                else if (authorize.isSignatureRequested && capture.isSignatureConfirmed)
                    return@defer Completable.complete()
                else if (authorize.isSignatureRequested && !capture.isSignatureConfirmed)
                    return@defer Completable.error(SignatureConfirmationCanceledException(null))
                else if (!authorize.isSignatureRequested && capture is MCCaptureData && capture.isPinEntered) {
                    return@defer Completable.complete()
                }
                return@defer Completable.error(UnknownSaleFailException(null, null, BasePurchase.genericFailMessage()))
            }
            // Not approved: a requested but unconfirmed signature is reported as a cancellation;
            // every other case is a plain refusal.
            val authorize = authorizeData
            if (authorize == null)
                return@defer Completable.error(UnknownSaleFailException(null, null, "Missing authorize data."))
            else if (authorize.isSignatureRequested && !capture.isSignatureConfirmed)
                return@defer Completable.error(SignatureConfirmationCanceledException(null))
            Completable.error(SaleNotApprovedException("Not approved on terminal", null, emptyList(), null))
        }
    }

    /**
     * posEntryMode is null when no authorizeData is given.
     */
    fun createPaymentModel(amount: BigDecimal?, terminal: Terminal2, authorizeData: AuthorizeData?, card: CardData2): EftCardPurchaseRequest {
        val model = EftCardPurchaseRequest(amount, authorizeData?.posEntryMode, terminal, card, notifyCallbackUrl)
        return model
    }

    override fun createPurchase(amount: BigDecimal, terminal: Terminal2, data: AuthorizeData?, card: CardData2): EftCardPurchaseRequest {
        return createPaymentModel(amount, terminal, data, card)
    }
}
