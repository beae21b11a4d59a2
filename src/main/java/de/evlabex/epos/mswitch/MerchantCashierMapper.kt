/*
 * Converts a switch-side MerchantCashier into the public ERP MerchantCashier model as a stateless
 * RxJava Function, with apply forwarding to a private helper.
 */
package de.evlabex.epos.mswitch

import de.evlabex.epos.internal.converters.MerchantCashierConverter
import de.evlabex.epos.mswitch.model.erp.MerchantCashier
import de.evlabex.epos.util.Converters
import de.evlabex.epos.model.erp.MerchantCashier as PublicMerchantCashier

import io.reactivex.functions.Function

internal object MerchantCashierMapper : Function<MerchantCashier, PublicMerchantCashier> {
    override fun apply(merchantCashier: MerchantCashier): PublicMerchantCashier =
        convertMerchantCashier(merchantCashier)

    private fun convertMerchantCashier(merchantCashier: MerchantCashier): PublicMerchantCashier {
        // The per-field mapping is defined in MerchantCashierConverter.converter, not in this
        // object.
        return Converters.convert(merchantCashier, MerchantCashierConverter.converter)
    }
}
