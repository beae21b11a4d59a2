/*
 * Maps a card pre-authorization payment request from the epos model into the switch model. It
 * copies the scalar fields onto a fresh CardPreAuthorizationPayment and hands the nested terminal
 * and card data to the shared converters in SaleConverters2.
 */
package de.evlabex.epos.internal.converters

import de.evlabex.epos.model.sale.payment.request.CardPreAuthorizationPaymentRequest
import de.evlabex.epos.mswitch.model.sale.request.payment.card.CardPreAuthorizationPayment
import de.evlabex.epos.util.Converter
import de.evlabex.epos.util.Converters

internal object CardPreAuthPaymentConverter :
    Converter<CardPreAuthorizationPaymentRequest, CardPreAuthorizationPayment> {

    /**
     * Converter entry point, which only forwards to convertRequest so both callers get the same
     * result.
     */
    override fun convert(request: CardPreAuthorizationPaymentRequest) = convertRequest(request)

    fun convertRequest(request: CardPreAuthorizationPaymentRequest): CardPreAuthorizationPayment {

        return CardPreAuthorizationPayment().also {
            it.terminal = Converters.convert(request.terminal, SaleConverters2.terminalConverter)
            it.posEntryMode = request.posEntryMode
            // Missing offline flags become false, so a request built without AuthorizeData still
            // carries explicit false flags rather than null.
            it.isDeclinedOffline = request.isDeclinedOffline ?: false
            it.isApprovedOffline = request.isApprovedOffline ?: false
            it.cardData = Converters.convert(request.cardData, SaleConverters2.cardDataConverter)
            it.amount = request.amount
        }
    }
}
