/*
 * Forwards sales, sale updates and terminal configuration lookups to MswitchApi, adding a debug
 * log line when each returned stream is subscribed; initialization and payment method activation
 * do no work and complete at once.
 */
package de.evlabex.epos.internal.gateway

import android.content.Context

import de.evlabex.epos.internal.payment.method.PaymentMethod
import de.evlabex.epos.model.configuration.TerminalConfigurationSet
import de.evlabex.epos.model.sale.operation.PaymentSale
import de.evlabex.epos.model.sale.operation.SaleBase
import de.evlabex.epos.model.sale.payment.request.BasePaymentRequest
import de.evlabex.epos.model.sale.response.SaleResponse2 as SaleResponse
import de.evlabex.epos.mswitch.MswitchApi

import io.reactivex.Completable
import io.reactivex.Single

import timber.log.Timber

/**
 * Mswitch sale processor implementation.
 */
internal class MswitchSaleProcessor(private val api: MswitchApi) : SaleProcessor {

    override fun initialize(context: Context): Completable = Completable.complete()
            .doOnSubscribe { Timber.d("switch processor init") }

    /**
     * The log runs on subscription, not when this method is called, so a Single that is never
     * subscribed logs nothing.
     */
    override fun processSale(saleRequest: SaleBase): Single<SaleResponse>
        = api.createSale(saleRequest)
            .doOnSubscribe { Timber.d("sending sale process request to switch") }

    /**
     * Completes without using the api or the given payment method.
     */
    override fun activatePaymentMethod(paymentMethod: PaymentMethod<out BasePaymentRequest>): Completable = Completable.complete()

    /**
     * The two trailing arguments to getTerminalConfiguration are always passed as null.
     */
    override fun fetchTerminalConfiguration(vendor: String,
                                            model: String,
                                            serialNumber: String): Single<TerminalConfigurationSet> =
        api.getTerminalConfiguration(vendor, model, serialNumber, null, null)
            .doOnSubscribe { Timber.d("fetching terminal configuration set from switch") }

    /**
     * Uses the same api.createSale call as processSale; only the log message differs.
     */
    override fun processSaleUpdate(updateSaleRequest: PaymentSale): Single<SaleResponse>
        = api.createSale(updateSaleRequest)
            .doOnSubscribe { Timber.d("sending sale update request to switch") }
}
