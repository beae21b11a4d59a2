/*
 * Builds the mswitch MkeCardData request from a CardExpiryData model, copying PAN, expiry year,
 * expiry month and card brand unchanged. Year and month go to separate fields, and no reformatting
 * or range check of the expiry happens here.
 */
package de.evlabex.epos.internal.converters

import de.evlabex.epos.model.sale.card.CardExpiryData
import de.evlabex.epos.mswitch.model.sale.request.carddata.MkeCardData
import de.evlabex.epos.util.Converter

internal object MkeCardDataConverter : Converter<CardExpiryData, MkeCardData> {

    @Suppress("CAST_NEVER_SUCCEEDS")
    override fun convert(fromObject: CardExpiryData): MkeCardData {
        return toMkeCardData(fromObject)
    }

    private fun toMkeCardData(mkeCardData: CardExpiryData): MkeCardData {
        return MkeCardData().also {
            it.pan = mkeCardData.pan
            it.expirationYear = mkeCardData.expirationYear
            it.expirationMonth = mkeCardData.expirationMonth
            it.cardBrand = mkeCardData.cardBrand
        }
    }
}
