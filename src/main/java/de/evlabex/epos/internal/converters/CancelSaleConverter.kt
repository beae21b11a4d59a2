/*
 * Builds an mswitch CancelSale request from a CancelSale2 by copying three values onto a newly
 * constructed instance.
 */
package de.evlabex.epos.internal.converters

import de.evlabex.epos.model.sale.operation.CancelSale2
import de.evlabex.epos.mswitch.model.sale.request.CancelSale
import de.evlabex.epos.util.Converter

internal object CancelSaleConverter : Converter<CancelSale2, CancelSale> {

    override fun convert(cancelSale: CancelSale2): CancelSale = cancelSale.run {
        CancelSale().apply {
            // Inside apply the receiver is the new CancelSale, so this@run is needed to read from
            // the source instead of the target.
            originalSaleId = this@run.originalSaleId
            note = this@run.note
            cashRegisterId = this@run.cashRegisterId
        }
    }
}
