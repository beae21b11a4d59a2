/*
 * Produces a mswitch MagstripeUpdateCardData from a MagstripeUpdateCardData2. The signature image
 * is the only field the mapping sets, unlike the EMV update mapping, which also copies EMV data.
 * Every other field on the target keeps its constructor value.
 */
package de.evlabex.epos.internal.converters

import de.evlabex.epos.model.sale.card.MagstripeUpdateCardData2
import de.evlabex.epos.mswitch.model.sale.request.carddata.MagstripeUpdateCardData
import de.evlabex.epos.util.Converter

internal object MagstripeUpdateCardDataConverter : Converter<MagstripeUpdateCardData2, MagstripeUpdateCardData> {

    @Suppress("CAST_NEVER_SUCCEEDS")
    override fun convert(fromObject: MagstripeUpdateCardData2): MagstripeUpdateCardData {
        return toMagstripeUpdateCardData(fromObject)
    }

    private fun toMagstripeUpdateCardData(magstripeUpdateCardData: MagstripeUpdateCardData2): MagstripeUpdateCardData {
        return MagstripeUpdateCardData().also {
            it.signatureImg = magstripeUpdateCardData.signatureImg
        }
    }
}
