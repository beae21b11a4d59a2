/*
 * Routes a polymorphic EftCardPaymentResponse to the converter for its concrete subtype, so
 * callers can convert any EFT card payment response without knowing its kind. Each branch passes
 * the object to a converter held in SaleConverters2 through Converters.convert. The result is then
 * cast to CardPaymentResponse3, the common result type.
 */
package de.evlabex.epos.internal.converters

import de.evlabex.epos.model.sale.response2.CardPaymentResponse3
import de.evlabex.epos.mswitch.model.sale.response.payment.eftcard.EftCardPaymentResponse
import de.evlabex.epos.mswitch.model.sale.response.payment.eftcard.EftCardPurchasePaymentResponse
import de.evlabex.epos.mswitch.model.sale.response.payment.eftcard.EftCardReferenceRefundPaymentResponse
import de.evlabex.epos.mswitch.model.sale.response.payment.eftcard.EftCardReversePaymentResponse
import de.evlabex.epos.util.Converter
import de.evlabex.epos.util.Converters

internal object EftCardPaymentResponseConverter : Converter<EftCardPaymentResponse, CardPaymentResponse3> {

    @Suppress("CAST_NEVER_SUCCEEDS")
    override fun convert(fromObject: EftCardPaymentResponse): CardPaymentResponse3 {
        return toEftCardPaymentModel(fromObject)
    }

    private fun toEftCardPaymentModel(response: EftCardPaymentResponse): CardPaymentResponse3 {
        // Subtypes are tested in the order purchase, reference refund, reverse. Any other subtype
        // ends in IllegalStateException instead of a partial result, so a new subtype needs its
        // own branch here.
        return when (response) {
            is EftCardPurchasePaymentResponse ->
                Converters.convert(response, SaleConverters2.eftCardPurchasePaymentResponseConverter) as CardPaymentResponse3
            is EftCardReferenceRefundPaymentResponse ->
                Converters.convert(response, SaleConverters2.eftCardReferenceRefundPaymentResponseConverter) as CardPaymentResponse3
            is EftCardReversePaymentResponse ->
                Converters.convert(response, SaleConverters2.eftCardReversePaymentResponseConverter) as CardPaymentResponse3
            else -> throw IllegalStateException("Unknown EftCardPaymentResponse type.")
        }
    }

}
