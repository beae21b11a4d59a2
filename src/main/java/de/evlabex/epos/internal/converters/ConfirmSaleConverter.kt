/*
 * Builds the switch-model ConfirmSale request from the app's ConfirmSale2 by copying scalar fields
 * and translating nested payments and client info through their own converters; convert forwards
 * to toRequest.
 */
package de.evlabex.epos.internal.converters

import de.evlabex.epos.internal.converters.ClientInfoLocationConverter.mswitchClientInfoConverter
import de.evlabex.epos.model.sale.operation.ConfirmSale2
import de.evlabex.epos.mswitch.model.sale.request.ConfirmSale
import de.evlabex.epos.util.Converter
import de.evlabex.epos.util.Converters

internal object ConfirmSaleConverter : Converter<ConfirmSale2, ConfirmSale> {
    override fun convert(o: ConfirmSale2): ConfirmSale {
        return toRequest(o)
    }

    fun toRequest(confirmSale: ConfirmSale2) =
        ConfirmSale().apply {
            originalSaleId = confirmSale.originalSaleId
            // Payments are mapped with SaleConverters2.updatePaymentConverter, the same converter
            // DeclineSaleConverter uses.
            payments = Converters.convert(confirmSale.payments, SaleConverters2.updatePaymentConverter)
            note = confirmSale.note
            externalId = confirmSale.externalId
            customerId = confirmSale.customerId
            // Client info goes through mswitchClientInfoConverter, imported from
            // ClientInfoLocationConverter rather than taken from SaleConverters2.
            clientInfo = Converters.convert(confirmSale.clientInfo, mswitchClientInfoConverter)
            cashRegisterId = confirmSale.cashRegisterId
        }
}
