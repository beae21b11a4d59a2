/*
 * Contract for a card-payment link. Callers init it once with a context and optional arguments,
 * then discover a device, pay on it, cancel, or send a receipt, with results delivered through
 * optional callbacks.
 */
package com.renbezo.easyentry.appmodules.purchase.evlabex

import android.content.Context
import android.os.Bundle

import com.renbezo.easyentry.appmodules.purchase.data.PurchaseData

interface PaymentConnection {

    fun init(context: Context, arguments: Bundle? = null)

    fun isConnectionAvailable(): Boolean
    fun discoverDevices(eventId: Long, onComplete: ((PaymentDevice) -> Any?)? = null, onError: ((Throwable) -> Any?)? = null)
    fun pay(paymentDevice: PaymentDevice, purchaseData: PurchaseData, eventId: Long, onComplete: ((String) -> Any?)? = null, onError: ((Throwable) -> Any?)? = null)
    fun cancel(eventId: Long)
    fun sendReceipt(saleId: String, email: String, onComplete: () -> Any?, onError: (Throwable) -> Any?, eventId: Long)
}
