/*
 * Maps an mswitch CardCapturePaymentResponse to CardCapturePaymentResponse2 using only id,
 * timeStamp and statuses. The statuses go through the payment-status converter from
 * SaleConverters, the same lookup the other payment response converters here use.
 */
package de.evlabex.epos.internal.converters

import de.evlabex.epos.model.sale.response2.CardCapturePaymentResponse2
import de.evlabex.epos.mswitch.model.sale.response.payment.card.CardCapturePaymentResponse
import de.evlabex.epos.util.Converter
import de.evlabex.epos.util.Converters

internal object CardCapturePaymentResponseConverter : Converter<CardCapturePaymentResponse, CardCapturePaymentResponse2> {

    override fun convert(cardCapturePayment: CardCapturePaymentResponse): CardCapturePaymentResponse2 =
            cardCapturePayment.run {
                CardCapturePaymentResponse2(
                        id = id,
                        timeStamp = timeStamp,
                        statuses = Converters.convert(statuses, SaleConverters.getPaymentStatusConverter())
                )
            }
}
