/*
 * Converts the switch model's card purchase payment response into CardPurchasePaymentResponse2;
 * convert forwards to toModel.
 */
package de.evlabex.epos.internal.converters

import de.evlabex.epos.model.sale.response2.CardPurchasePaymentResponse2
import de.evlabex.epos.mswitch.model.sale.response.payment.card.CardPurchasePaymentResponse
import de.evlabex.epos.util.Converter
import de.evlabex.epos.util.Converters

internal object CardPurchasePaymentResponseConverter :
    Converter<CardPurchasePaymentResponse, CardPurchasePaymentResponse2> {
    override fun convert(o: CardPurchasePaymentResponse): CardPurchasePaymentResponse2 {
        return toModel(o)
    }

    /**
     * Id, timestamp, authorization code and terminal id are copied as they are; statuses and
     * cardData go through Converters.convert with the converters in SaleConverters2, so the rules
     * for mapping them are changed there, not here.
     */
    fun toModel(response: CardPurchasePaymentResponse) = CardPurchasePaymentResponse2(
        id = response.id,
        timeStamp = response.timeStamp,
        statuses = Converters.convert(response.statuses, SaleConverters2.paymentStatusConverter),
        authorizationCode = response.authorizationCode,
        terminalId = response.terminalId,
        cardData = Converters.convert(response.cardData, SaleConverters2.cardDataResponseConverter)
    )
}
