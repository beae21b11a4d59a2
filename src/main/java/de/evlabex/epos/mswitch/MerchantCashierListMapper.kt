/*
 * Maps a list of mswitch merchant cashiers to the public erp MerchantCashier model, with
 * MerchantCashierConverter.converter doing the work inside Converters.convert.
 */
package de.evlabex.epos.mswitch

import de.evlabex.epos.internal.converters.MerchantCashierConverter
import de.evlabex.epos.mswitch.model.erp.MerchantCashier
import de.evlabex.epos.util.Converters
import io.reactivex.functions.Function

internal object MerchantCashierListMapper : Function<List<MerchantCashier>, List<de.evlabex.epos.model.erp.MerchantCashier>> {
    override fun apply(merchantCashiers: List<MerchantCashier>) =
            Converters.convert(merchantCashiers, MerchantCashierConverter.converter)
}
