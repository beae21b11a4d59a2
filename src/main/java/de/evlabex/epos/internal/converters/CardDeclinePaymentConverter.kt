/*
 * Builds an mswitch CardDeclinePayment request from a CardDeclinePaymentRequest. terminal and
 * cardData are converted through SaleConverters lookups, and declineReason is copied unchanged.
 */
package de.evlabex.epos.internal.converters

import de.evlabex.epos.model.sale.payment.request.CardDeclinePaymentRequest
import de.evlabex.epos.mswitch.model.sale.request.payment.card.CardDeclinePayment
import de.evlabex.epos.util.Converter
import de.evlabex.epos.util.Converters

internal object CardDeclinePaymentConverter : Converter<CardDeclinePaymentRequest, CardDeclinePayment> {

    override fun convert(request: CardDeclinePaymentRequest): CardDeclinePayment = request.run {
        CardDeclinePayment().apply {
            terminal = Converters.convert(this@run.terminal, SaleConverters.getTerminalConverter())
            cardData = Converters.convert(this@run.cardData, SaleConverters.getUpdateCardDataConverter())
            // this@run reaches the request. A bare declineReason would name the new
            // CardDeclinePayment's own property and assign it to itself.
            declineReason = this@run.declineReason
        }
    }
}
