package de.evlabex.epos.internal.converters

import de.evlabex.epos.model.sale.card.MagStripeCardDataModel
import de.evlabex.epos.mswitch.model.sale.request.carddata.MagStripeCardData
import de.evlabex.epos.util.Converter

/**
 * Copies all six magnetic-stripe fields one to one, keeping ksn and pinKsn as separate values.
 * Nothing is validated here.
 */
internal object MagStripeCardDataConverter : Converter {

    @Suppress("CAST_NEVER_SUCCEEDS")
    override fun convert(fromObject: Any?): MagStripeCardData {
        return toMagStripeCardData(fromObject as MagStripeCardDataModel)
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
