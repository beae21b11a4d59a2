/*
 * Drives a card payment through two phases that share mutable state (captureData, signature,
 * authorizeData). The first phase validates, configures the terminal, runs the purchase on it,
 * requests a signature and builds the purchase request, each step waiting for the previous one.
 * The update phase takes the backend's sale response and turns it into an AuthorizationResponse
 * for the terminal. It then blocks until the terminal's confirm stream yields capture data and,
 * from that data, the authorize data and the signature, builds a confirm or decline request.
 * createUpdateTransaction reads the captureData that sendUpdateToTerminal stores, so the two must
 * run in that order.
 */
package de.evlabex.epos.internal.payment.purchase.base

import de.evlabex.epos.R
import de.evlabex.epos.extension.terminal.TerminalDevice
import de.evlabex.epos.extension.terminal.UninitializedTerminalDevice
import de.evlabex.epos.internal.config.TerminalConfigProvider
import de.evlabex.epos.internal.payment.common.PaymentCallback
import de.evlabex.epos.internal.terminal.TerminalExtension
import de.evlabex.epos.internal.terminal.model.payment.authorization.AuthorizationResponse
import de.evlabex.epos.internal.terminal.model.payment.authorization.AuthorizationResult
import de.evlabex.epos.internal.terminal.model.payment.authorization.AuthorizationResultCode
import de.evlabex.epos.internal.terminal.model.payment.chip.ICCCaptureData
import de.evlabex.epos.internal.terminal.model.payment.magstripe.MCCaptureData
import de.evlabex.epos.model.sale.card.EmvUpdateCardDataModel
import de.evlabex.epos.model.sale.card.MagstripeUpdateCardData2
import de.evlabex.epos.model.sale.card.SignatureCardData
import de.evlabex.epos.model.sale.card2.EmvCardDataResponse2
import de.evlabex.epos.model.sale.payment.request.BasePaymentRequest
import de.evlabex.epos.model.sale.payment.request.CardConfirmPaymentRequest
import de.evlabex.epos.model.sale.payment.request.CardDeclinePaymentRequest
import de.evlabex.epos.model.sale.payment.request.CardPaymentRequest2
import de.evlabex.epos.model.sale.response.PaymentBearer
import de.evlabex.epos.model.sale.response.SaleResponse2
import de.evlabex.epos.model.sale.response2.CardPaymentResponse2
import de.evlabex.epos.model.sale.response2.CardPurchasePaymentResponse2
import de.evlabex.epos.util.events.Event
import de.evlabex.epos.util.events.general.UpdateTerminalEvent
import de.evlabex.epos.util.events.internal.SignatureConfirmationOnApplication
import de.evlabex.epos.util.events.internal.SignatureConfirmationOnTerminal
import de.evlabex.epos.util.events.internal.acceptable.SignatureRequestDuringConfirmEvent
import de.evlabex.rxparallel.SingleParallel
import io.reactivex.Completable
import io.reactivex.Observer
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import java.math.BigDecimal
import java.util.concurrent.TimeUnit

import timber.log.Timber

/**
 * Base class for card purchase features such as authorization.
 * It handles additional logic required for payments with cards (e.g getting signature and creating card data for the update request).
 *
 * [A_PURCHASE_PAYMENT] is the basic type of purchase model
 */
internal abstract class BaseCardPurchase<A_PURCHASE_PAYMENT : BasePaymentRequest>(

        amount: BigDecimal,
        currency: String,
        reference: String?,

        terminalDevice: TerminalDevice,
        terminalExtension: TerminalExtension<TerminalDevice, UninitializedTerminalDevice>,
        backend: TerminalConfigProvider

) : de.evlabex.epos.internal.purchase.BasePurchase<A_PURCHASE_PAYMENT>(
        amount,
        currency,
        reference,
        terminalDevice,
        terminalExtension,
        backend
), PaymentCallback<A_PURCHASE_PAYMENT, CardPaymentRequest2> {

    /**
     * 1. Perform basic validation
     * 1. configure the terminal and trigger purchase on terminal
     * 1. on success let subclasses create proper response
     *
     * @see de.evlabex.epos.internal.payment.purchase.BasePurchase.createPurchaseSingle
     */
    override fun validatePayment(): SingleParallel<A_PURCHASE_PAYMENT, Event> {
        // Completable.andThen starts each step only after the previous one completes, and an error
        // from any step skips all the later ones. performSignatureRequest is wrapped in fromAction
        // so it runs at this point of the chain, not while the chain is being built.
        return validatePayment(amount, currency, terminalDevice, terminalExtension, backend)
                .andThen(configureAids())
                .andThen(configurePayment())
                .andThen(preProcessValidation2())
                .andThen(purchaseOnTerminal())
                .andThen(Completable.fromAction { performSignatureRequest(false) })
                .andThen(createPurchaseSingle())
                .to(SingleParallel.with(eventRelay))
    }

    override fun performUpdate(data: SaleResponse2): SingleParallel<CardPaymentRequest2, Event> {
        // Repeats the same validation as a new payment before touching the terminal. The callable
        // defers both calls until subscription and keeps sendUpdateToTerminal ahead of
        // createUpdateTransaction, which depends on the captureData it sets.
        return validatePayment(amount, currency, terminalDevice, terminalExtension, backend)
                .andThen(Single.fromCallable { sendUpdateToTerminal(data);createUpdateTransaction() }
                ).to(SingleParallel.with(eventRelay))
    }

    /**
     * Translates the sale response into an AuthorizationResponse for the terminal. The chain ends
     * in blockingGet behind a 240-second timeout, so the calling thread is held until the confirm
     * result arrives.
     */
    private fun sendUpdateToTerminal(saleResponse: SaleResponse2) {
        Timber.d("communicateWithTerminalForUpdate")
        eventRelay.accept(UpdateTerminalEvent(R.string.process_update))
        // A missing status, result or code fails here with NullPointerException through the !!
        // operators, before the terminal is contacted.
        val mcResult = AuthorizationResult.valueOf(saleResponse.status!!.result!!.name)
        val rc = AuthorizationResultCode.valueOfCode(saleResponse.status!!.code!!.code)

        // These four stay null unless the response carries a card payment. terminalId and trace
        // also need a purchase response, and trace needs EMV card data as well.
        var scc: AuthorizationResultCode? = null
        var authorizationCode: String? = null
        var terminalId: String? = null
        var trace: String? = null
        // Only responses that implement PaymentBearer are searched, and only the first
        // CardPaymentResponse2 among their payments is used. A bearer whose payments list is null
        // throws through !!.
        val card = (saleResponse as? PaymentBearer<*>)?.let { bearer -> bearer.payments!!.firstOrNull { it is CardPaymentResponse2 } }
                as CardPaymentResponse2?
        card?.let {
            // scc is taken from the first status only. An empty list leaves it null, while a null
            // list throws.
            if (it.statuses!!.isNotEmpty()) {
                scc = AuthorizationResultCode.valueOfCode(it.statuses!![0].code!!.code)
            }
            authorizationCode = it.authorizationCode

            if (it is CardPurchasePaymentResponse2) {
                terminalId = it.terminalId
                val ccc = it.cardData
                if (ccc is EmvCardDataResponse2) {
                    trace = ccc.emvData
                }
            }
        }
        // For example, a card purchase with EMV data fills all six fields, while a sale without a
        // card payment sends mcResult and rc with four nulls.
        val response = AuthorizationResponse(mcResult, rc, scc, authorizationCode, terminalId, trace)

        // captureData becomes whatever the confirm call finally yields. The observer below only
        // routes the events the terminal emits while confirming.
        captureData = (
                terminalExtension!!.confirm(response)
                        .subscribeParallel(object : Observer<Any> {

                            // Held so that onError and onComplete can dispose the subscription. It
                            // is then cleared, so a second terminal signal disposes nothing.
                            var disposable: Disposable? = null

                            override fun onNext(o: Any) {
                                // Every emission is cast to Event, so an item of another type
                                // would throw ClassCastException here.
                                handleEvent(o as Event)
                            }

                            override fun onSubscribe(d: Disposable) {
                                disposable = d
                            }

                            override fun onError(e: Throwable) {
                                disposable?.dispose()
                                disposable = null
                            }

                            override fun onComplete() {
                                disposable?.dispose()
                                disposable = null
                            }

                            private fun handleEvent(event: Event) {

                                // A signature request during confirm is answered synchronously.
                                // The signature is collected, then entered if it is non-empty or
                                // cancelled otherwise, so the terminal gets an answer either way.
                                if (event is SignatureRequestDuringConfirmEvent) {
                                    try {
                                        // A failure while collecting the signature is only
                                        // printed. The check below then works with whatever
                                        // signature is already held, which may be one captured
                                        // during the purchase.
                                        performSignatureRequest(true)
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }

                                    if (signature?.isNotEmpty() == true) {
                                        event.signatureEntered(signature!!)
                                    } else {
                                        event.signatureCanceled()
                                    }
                                } else if (event is SignatureConfirmationOnTerminal ||
                                        event is SignatureConfirmationOnApplication) {
                                    // signature confirmation events are not forwarded; only the application one carries a subject
                                    performSignatureConfirmation((event as? SignatureConfirmationOnApplication)?.subject)
                                } else {
                                    // All events other than signature requests and signature
                                    // confirmations reach outside listeners through eventRelay.
                                    eventRelay.accept(event)
                                }
                            }
                        })
                        .timeout(240, TimeUnit.SECONDS)
                        .blockingGet())
    }

    private fun createUpdateTransaction(): CardPaymentRequest2 {
        Timber.d("createCardTransactionForUpdate")

        // Picks the request builder from the runtime type of captureData. Magstripe and chip data
        // get their own rules, and null or any other type becomes a plain decline with the default
        // reason.
        return when (captureData) {
            null -> {
                CardDeclinePaymentRequest(defaultDeclineReason())
            }
            is MCCaptureData -> {
                createMagstripeTransaction()
            }
            is ICCCaptureData -> {
                createChipTransaction()
            }
            else -> {
                CardDeclinePaymentRequest(defaultDeclineReason())
            }
        }
    }

    private fun createMagstripeTransaction(): CardPaymentRequest2 {

        val terminalData = createTerminalInfo()
        // Card data is built before the decision, so every outcome, declines included, carries the
        // signature if one was captured.
        val cardData = createCardData(signature?.let { String(it, Charsets.UTF_8) })

        // An unapproved payment whose requested signature was not confirmed gets the signature
        // reason rather than the not-approved one.
        if (!captureData!!.isApproved && authorizeData!!.isSignatureRequested && !captureData!!.isSignatureConfirmed) {
            return CardDeclinePaymentRequest(signatureDeclineReason(), terminalData, cardData)
        } else if (captureData!!.isApproved) {
            if (authorizeData!!.isSignatureRequested && captureData!!.isSignatureConfirmed) {

                return CardConfirmPaymentRequest(terminalData, cardData)
            } else if (authorizeData!!.isSignatureRequested && !captureData!!.isSignatureConfirmed) {
                return CardDeclinePaymentRequest(signatureDeclineReason(), terminalData, cardData)
            } else if (!authorizeData!!.isSignatureRequested && (captureData as MCCaptureData).isPinEntered) {
                return CardConfirmPaymentRequest(terminalData, cardData)
            }
            return CardDeclinePaymentRequest(defaultDeclineReason(), terminalData, cardData)
        } else
            return CardDeclinePaymentRequest(notApprovedDeclineReason(), terminalData, cardData)
    }

    private fun createChipTransaction(): CardPaymentRequest2 {

        val terminalData = createTerminalInfo()

        // For chip payments, a signature is put into the card data only when the chip capture
        // itself requested one. A request from either authorizeData or the chip must be confirmed
        // before an approved payment is confirmed.
        if (captureData!!.isApproved) {
            val cardData: SignatureCardData?

            if ((captureData as ICCCaptureData).isSignatureRequested) {
                cardData = createCardData(signature?.let { String(it, Charsets.UTF_8) })
            } else {
                cardData = createCardData(null)
            }

            // decline when a requested signature was not confirmed, otherwise confirm
            if (authorizeData!!.isSignatureRequested || (captureData as ICCCaptureData).isSignatureRequested) {
                // For example, if authorizeData requested a signature, the chip did not, and the
                // confirmation is false, the result is a signature decline whose card data lacks
                // the signature.
                if (!captureData!!.isSignatureConfirmed) {
                    return CardDeclinePaymentRequest(signatureDeclineReason(), terminalData, cardData)
                }
            }
            return CardConfirmPaymentRequest(terminalData, cardData)
        } else {
            // not approved -> decline
            val cardData = createCardData(null)
            // An unapproved chip payment never carries a signature, whatever was captured.
            return CardDeclinePaymentRequest(notApprovedDeclineReason(), terminalData, cardData)
        }
    }

    /**
     * Returns null when there is no capture data and throws IllegalStateException for capture
     * types other than magstripe and chip. Both callers are reached only through
     * createUpdateTransaction's type dispatch.
     */
    private fun createCardData(signature: String?): SignatureCardData? {

        Timber.d("createCardDataForUpdate")
        return when (captureData) {
            null -> {
                null
            }
            is MCCaptureData -> {
                val mUp = signature?.toCharArray()?.let { String(it) }
                MagstripeUpdateCardData2(mUp)
            }
            is ICCCaptureData -> {
                val sig = signature?.toCharArray()?.let { String(it) }
                // EMV update data also carries the chip's emvData taken from the capture.
                EmvUpdateCardDataModel(sig, (captureData as ICCCaptureData).emvData)
            }
            else -> {
                throw IllegalStateException("This type of card is not supported for selected terminal")
            }
        }
    }

    /**
     * Can be overridden if additional check of response needs to be done
     *
     * Default implementation returns true
     *
     * @return true if response object is valid
     */
    override fun isResponseValid(responseFromPurchase: SaleResponse2): Boolean = true

    /**
     * Fixed display name, shared by every subclass that does not override it, including
     * AuthorizationPurchase.
     */
    override fun getName(): String {
        return "Card payment"
    }
}
