/*
 * Builds the switch-model DeclineSale request from the app's DeclineSale2; convert forwards to
 * toRequest, which fills the same fields in the same way as ConfirmSaleConverter.
 */
package de.evlabex.epos.internal.converters

import de.evlabex.epos.internal.converters.ClientInfoLocationConverter.mswitchClientInfoConverter
import de.evlabex.epos.model.sale.operation.DeclineSale2
import de.evlabex.epos.mswitch.model.sale.request.DeclineSale
import de.evlabex.epos.util.Converter
import de.evlabex.epos.util.Converters

internal object DeclineSaleConverter : Converter<DeclineSale2, DeclineSale> {
    override fun convert(o: DeclineSale2): DeclineSale {
        return toRequest(o)
    }

    fun toRequest(declineSale: DeclineSale2) = DeclineSale().apply {
        originalSaleId = declineSale.originalSaleId
        // Payments go through SaleConverters2.updatePaymentConverter and client info through
        // mswitchClientInfoConverter; the remaining fields are copied directly.
        payments = Converters.convert(declineSale.payments, SaleConverters2.updatePaymentConverter)
        note = declineSale.note
        externalId = declineSale.externalId
        customerId = declineSale.customerId
        clientInfo = Converters.convert(declineSale.clientInfo, mswitchClientInfoConverter)
        cashRegisterId = declineSale.cashRegisterId
    }
}
