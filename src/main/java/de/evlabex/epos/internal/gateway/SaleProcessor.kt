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
 * Processes sale operations.
 */
internal interface SaleProcessor {

    /**
     * Initializes the Sale Processor
     */
    fun initialize(context: Context) : Completable

    /**
     * Fetches the terminal configuration set.
     * @param vendor the vendor of the device.
     * @param model the model of the device.
     * @param serialNumber the serial number of the device.
     */
    fun fetchTerminalConfiguration(vendor: String,
                                   model: String,
                                   serialNumber: String): Single<TerminalConfigurationSet>

    /**
     * Processes an update of a sale.
     */
    fun processSaleUpdate(updateSaleRequest: PaymentSale): Single<SaleResponse>

    /**
     * Processes a sale.
     */
    fun processSale(saleRequest: SaleBase) : Single<SaleResponse>

    /**
     * Activates the given payment method.
     */
    fun activatePaymentMethod(paymentMethod: PaymentMethod<out BasePaymentRequest>) : Completable
}
