/*
 * Builds the mswitch MagStripeCardData request from a MagStripeCardDataModel by copying its six
 * fields one to one. These are the ksn and pinKsn values, signature image, track 2 data, PIN data
 * and card brand, all taken without conversion, validation or defaulting.
 */
package de.evlabex.epos.internal.converters

import de.evlabex.epos.model.sale.card.MagStripeCardDataModel
import de.evlabex.epos.mswitch.model.sale.request.carddata.MagStripeCardData
import de.evlabex.epos.util.Converter

internal object MagStripeCardDataConverter : Converter<MagStripeCardDataModel, MagStripeCardData> {

    @Suppress("CAST_NEVER_SUCCEEDS")
    override fun convert(fromObject: MagStripeCardDataModel): MagStripeCardData {
        return toMagStripeCardData(fromObject)
    }

    private fun toMagStripeCardData(magStripeCardData: MagStripeCardDataModel): MagStripeCardData {
        return MagStripeCardData().also {
            it.ksn = magStripeCardData.ksn
            it.signatureImg = magStripeCardData.signatureImg
            it.pinKsn = magStripeCardData.pinKsn
            it.track2Data = magStripeCardData.track2Data
            it.pinData = magStripeCardData.pinData
            it.cardBrand = magStripeCardData.cardBrand
        }
    }
}
