/*
 * Builds the mswitch FailSale request from a FailSale2 model. It copies the id of the sale being
 * failed and its note into a new FailSale, with nothing validated or converted.
 */
package de.evlabex.epos.internal.converters

import de.evlabex.epos.model.sale.operation.FailSale2
import de.evlabex.epos.mswitch.model.sale.request.FailSale
import de.evlabex.epos.util.Converter

internal object FailSaleConverter : Converter<FailSale2, FailSale> {

    @Suppress("CAST_NEVER_SUCCEEDS")
    override fun convert(fromObject: FailSale2): FailSale {
        return toFailSale(fromObject)
    }

    private fun toFailSale(failSale: FailSale2): FailSale {
        val sale = FailSale()
        sale.originalSaleId = failSale.originalSaleId
        sale.note = failSale.note
        return sale
    }
}
