/*
 * Maps a public card purchase request onto the backend card purchase payment. convert only
 * delegates to toRequest, which other code may also call directly.
 */
package de.evlabex.epos.internal.converters

import de.evlabex.epos.model.sale.payment.request.CardPurchasePaymentRequest
import de.evlabex.epos.mswitch.model.sale.request.payment.card.CardPurchasePayment
import de.evlabex.epos.util.Converter
import de.evlabex.epos.util.Converters

internal object CardPurchasePaymentRequestConverter : Converter<CardPurchasePaymentRequest, CardPurchasePayment> {
    override fun convert(o: CardPurchasePaymentRequest): CardPurchasePayment {
        return toRequest(o)
    }

    fun toRequest(request: CardPurchasePaymentRequest) = CardPurchasePayment().apply {
        // Terminal and card data go through the SaleConverters2 converters; the remaining fields
        // are copied.
        terminal = Converters.convert(request.terminal, SaleConverters2.terminalConverter)
        posEntryMode = request.posEntryMode
        // A null offline flag becomes false: isApprovedOffline null gives false, and true stays
        // true.
        isDeclinedOffline = request.isDeclinedOffline ?: false
        isApprovedOffline = request.isApprovedOffline ?: false
        cardData = Converters.convert(request.cardData, SaleConverters2.cardDataConverter)
        amount = request.amount
        notifyCallbackUrl = request.notifyUrl
    }
}
