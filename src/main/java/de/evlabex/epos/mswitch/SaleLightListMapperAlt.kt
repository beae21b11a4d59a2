/*
 * Maps a list of switch-side SaleLight items to the public SaleLight list as a stateless RxJava
 * Function.
 */
package de.evlabex.epos.mswitch

import de.evlabex.epos.internal.converters.SaleConverters
import de.evlabex.epos.mswitch.model.sale.sales.SaleLight
import de.evlabex.epos.util.Converters
import de.evlabex.epos.model.sale.sales.SaleLight as PublicSaleLight

import io.reactivex.functions.Function

internal object SaleLightListMapperAlt : Function<List<SaleLight>, List<PublicSaleLight>> {
    override fun apply(saleLights: List<SaleLight>): List<PublicSaleLight> {
        // The conversion rules come from SaleConverters.saleLightToModelConverter.
        return Converters.convert(saleLights, SaleConverters.saleLightToModelConverter)
    }
}
