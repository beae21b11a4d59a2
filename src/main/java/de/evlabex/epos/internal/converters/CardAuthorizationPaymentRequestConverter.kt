/*
 * Turns a public card authorization request into the backend card authorization payment. Terminal
 * and card data go through the shared sale converters, and the other fields are copied.
 */
package de.evlabex.epos.internal.converters

import de.evlabex.epos.model.sale.payment.request.CardAuthorizationPaymentRequest
import de.evlabex.epos.mswitch.model.sale.request.payment.card.CardAuthorizationPayment
import de.evlabex.epos.util.Converter
import de.evlabex.epos.util.Converters

internal object CardAuthorizationPaymentRequestConverter : Converter<CardAuthorizationPaymentRequest, CardAuthorizationPayment> {

    override fun convert(request: CardAuthorizationPaymentRequest): CardAuthorizationPayment = request.run {
        CardAuthorizationPayment().apply {
            // Inside apply the bare names refer to the new payment's properties, so this@run is
            // needed to read the request's values.
            terminal = Converters.convert(this@run.terminal, SaleConverters.getTerminalConverter())
            posEntryMode = this@run.posEntryMode
            // A missing offline flag is sent as false.
            isDeclinedOffline = this@run.isDeclinedOffline ?: false
            isApprovedOffline = this@run.isApprovedOffline ?: false
            cardData = Converters.convert(this@run.cardData, SaleConverters.getCardDataConverter())
            amount = this@run.amount
        }
    }
}
