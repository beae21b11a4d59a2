/*
 * Converts an EFT card purchase payment response into EftCardPurchasePaymentResponse2. The id,
 * timestamp, terminal id, reference id and reason code are copied unchanged. The status list and
 * the card data are delegated to converters in SaleConverters2.
 */
package de.evlabex.epos.internal.converters

import de.evlabex.epos.model.sale.response2.EftCardPurchasePaymentResponse2
import de.evlabex.epos.model.sale.card2.CardData2
import de.evlabex.epos.mswitch.model.sale.response.payment.eftcard.EftCardPurchasePaymentResponse
import de.evlabex.epos.util.Converter
import de.evlabex.epos.util.Converters

internal object EftCardPurchasePaymentResponseConverter : Converter<EftCardPurchasePaymentResponse, EftCardPurchasePaymentResponse2> {

    @Suppress("CAST_NEVER_SUCCEEDS")
    override fun convert(fromObject: EftCardPurchasePaymentResponse): EftCardPurchasePaymentResponse2 {
        return toEftCardPurchaseModel(fromObject)
    }

    private fun toEftCardPurchaseModel(response: EftCardPurchasePaymentResponse): EftCardPurchasePaymentResponse2 {
        return EftCardPurchasePaymentResponse2(
            id = response.id,
            timeStamp = response.timeStamp,
            statuses = Converters.convert(response.statuses, SaleConverters2.paymentStatusConverter),
            cardData = Converters.convert(response.cardData, SaleConverters2.cardDataResponseConverter) as CardData2,
            terminalId = response.terminalId,
            referenceId = response.referenceId,
            reasonCode = response.reasonCode
        )
    }
}
