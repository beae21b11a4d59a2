/*
 * Maps an EFT card reverse payment response into EftCardReversePaymentResponse2, in the same shape
 * as the reference-refund mapping. The id and timestamp are copied, and the statuses are converted
 * through the payment status converter in SaleConverters2.
 */
package de.evlabex.epos.internal.converters

import de.evlabex.epos.model.sale.response2.EftCardReversePaymentResponse2
import de.evlabex.epos.mswitch.model.sale.response.payment.eftcard.EftCardReversePaymentResponse
import de.evlabex.epos.util.Converter
import de.evlabex.epos.util.Converters

internal object EftCardReversePaymentResponseConverter : Converter<EftCardReversePaymentResponse, EftCardReversePaymentResponse2> {

    @Suppress("CAST_NEVER_SUCCEEDS")
    override fun convert(fromObject: EftCardReversePaymentResponse): EftCardReversePaymentResponse2 {
        return toEftCardReverseModel(fromObject)
    }

    private fun toEftCardReverseModel(response: EftCardReversePaymentResponse): EftCardReversePaymentResponse2 {
        // Named arguments keep this mapping independent of the constructor's parameter order.
        return EftCardReversePaymentResponse2(
            id = response.id,
            timeStamp = response.timeStamp,
            statuses = Converters.convert(response.statuses, SaleConverters2.paymentStatusConverter)
        )
    }
}
