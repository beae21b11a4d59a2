/*
 * Converts a list of switch Sale objects into public Sale models by handing the list and
 * SaleConverters.saleToModelConverter to Converters.convert.
 */
package de.evlabex.epos.mswitch

import de.evlabex.epos.internal.converters.SaleConverters
import de.evlabex.epos.mswitch.model.sale.sales.Sale
import de.evlabex.epos.util.Converters
import de.evlabex.epos.model.sale.sales.Sale as PublicSale

import io.reactivex.functions.Function

internal object SaleListMapper : Function<List<Sale>, List<PublicSale>> {
    override fun apply(sales: List<Sale>): List<PublicSale> =
        Converters.convert(sales, SaleConverters.saleToModelConverter)
}
