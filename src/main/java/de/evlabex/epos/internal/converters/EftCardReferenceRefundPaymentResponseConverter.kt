/*
 * Maps an EFT card reference-refund payment response into EftCardReferenceRefundPaymentResponse2.
 * The id and timestamp are carried over unchanged, and the statuses are converted through the
 * payment status converter in SaleConverters2.
 */
package de.evlabex.epos.internal.converters

import de.evlabex.epos.model.sale.response2.EftCardReferenceRefundPaymentResponse2
import de.evlabex.epos.mswitch.model.sale.response.payment.eftcard.EftCardReferenceRefundPaymentResponse
import de.evlabex.epos.util.Converter
import de.evlabex.epos.util.Converters

internal object EftCardReferenceRefundPaymentResponseConverter : Converter<EftCardReferenceRefundPaymentResponse, EftCardReferenceRefundPaymentResponse2> {

    @Suppress("CAST_NEVER_SUCCEEDS")
    override fun convert(fromObject: EftCardReferenceRefundPaymentResponse): EftCardReferenceRefundPaymentResponse2 {
        return toEftCardReferenceRefundModel(fromObject)
    }

    private fun toEftCardReferenceRefundModel(response: EftCardReferenceRefundPaymentResponse): EftCardReferenceRefundPaymentResponse2 {
        // Unlike the purchase response mapping, only id, timestamp and statuses are read; no card
        // data, terminal, reference or reason code fields are taken from the response.
        return EftCardReferenceRefundPaymentResponse2(
            id = response.id,
            timeStamp = response.timeStamp,
            statuses = Converters.convert(response.statuses, SaleConverters2.paymentStatusConverter)
        )
    }
}
