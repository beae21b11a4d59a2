/*
 * Lets callers hold a SaleProcessor when none is configured: initialization succeeds, while every
 * other operation fails with UnsupportedOperationException.
 */
package de.evlabex.epos.internal.gateway

import android.content.Context

import de.evlabex.epos.internal.payment.method.PaymentMethod
import de.evlabex.epos.model.configuration.TerminalConfigurationSet
import de.evlabex.epos.model.sale.operation.PaymentSale
import de.evlabex.epos.model.sale.operation.SaleBase
import de.evlabex.epos.model.sale.payment.request.BasePaymentRequest
import de.evlabex.epos.model.sale.response.SaleResponse2 as SaleResponse

import io.reactivex.Completable
import io.reactivex.Single

/**
 * Null implementation for sale processor.
 */
internal class NullSaleProcessor : SaleProcessor {

    /**
     * Completes at once with no side effects.
     */
    override fun initialize(context: Context): Completable = Completable.complete()

    /**
     * The error is delivered to the subscriber's onError, not thrown from this call, so callers
     * must handle it in the stream.
     */
    override fun processSale(saleRequest: SaleBase): Single<SaleResponse>
            = Single.error(UnsupportedOperationException())

    /**
     * Unlike the Mswitch processor, activation fails here instead of completing.
     */
    override fun activatePaymentMethod(paymentMethod: PaymentMethod<out BasePaymentRequest>): Completable
            = Completable.error(UnsupportedOperationException())

    /**
     * Fails for any vendor, model and serial number, since the arguments are ignored.
     */
    override fun fetchTerminalConfiguration(vendor: String,
                                            model: String,
                                            serialNumber: String): Single<TerminalConfigurationSet>
            = Single.error(UnsupportedOperationException())

    override fun processSaleUpdate(updateSaleRequest: PaymentSale): Single<SaleResponse>
            = Single.error(UnsupportedOperationException())

}
