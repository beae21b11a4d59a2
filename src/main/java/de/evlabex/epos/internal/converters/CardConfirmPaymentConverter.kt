/*
 * Builds an mswitch CardConfirmPayment request from a CardConfirmPaymentRequest, converting
 * terminal and cardData through SaleConverters lookups. this@run selects the request's values,
 * because inside apply the bare names would refer to the new object's own properties.
 */
package de.evlabex.epos.internal.converters

import de.evlabex.epos.model.sale.payment.request.CardConfirmPaymentRequest
import de.evlabex.epos.mswitch.model.sale.request.payment.card.CardConfirmPayment
import de.evlabex.epos.util.Converter
import de.evlabex.epos.util.Converters

internal object CardConfirmPaymentConverter : Converter<CardConfirmPaymentRequest, CardConfirmPayment> {

    override fun convert(request: CardConfirmPaymentRequest): CardConfirmPayment = request.run {
        CardConfirmPayment().apply {
            terminal = Converters.convert(this@run.terminal, SaleConverters.getTerminalConverter())
            cardData = Converters.convert(this@run.cardData, SaleConverters.getUpdateCardDataConverter())
        }
    }
}
