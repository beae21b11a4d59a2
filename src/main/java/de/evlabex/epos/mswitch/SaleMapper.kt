/*
 * Converts a single switch Sale into the public Sale model as a stateless RxJava Function.
 */
package de.evlabex.epos.mswitch

import de.evlabex.epos.internal.converters.SaleConverters
import de.evlabex.epos.mswitch.model.sale.sales.Sale
import de.evlabex.epos.util.Converters
import de.evlabex.epos.model.sale.sales.Sale as PublicSale

import io.reactivex.functions.Function

internal object SaleMapper : Function<Sale, PublicSale> {
    override fun apply(sale: Sale): PublicSale = convertSale(sale)

    private fun convertSale(sale: Sale): PublicSale {
        // Uses SaleConverters.saleToModelConverter, the same converter the sale list mappers use.
        return Converters.convert(sale, SaleConverters.saleToModelConverter)
    }
}
