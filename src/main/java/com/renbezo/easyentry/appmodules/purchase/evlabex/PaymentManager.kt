/*
 * Singleton that hands out one lazily built EposPaymentConnection. The connection lives in the
 * companion object, so every PaymentManager instance shares it.
 */
package com.renbezo.easyentry.appmodules.purchase.evlabex

class PaymentManager {
    companion object {
        val instance: PaymentManager by lazy {
            PaymentManager()
        }

        private val eposPaymentConnection: EposPaymentConnection by lazy {
            EposPaymentConnection()
        }
    }

    /**
     * Returns the current payment connection
     */
    fun getPaymentConnection(): PaymentConnection {
        return eposPaymentConnection
    }
}
