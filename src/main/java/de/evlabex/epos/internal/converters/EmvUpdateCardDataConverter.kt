/*
 * Copies the EMV data and signature image from an EmvUpdateCardDataModel into a new mswitch
 * EmvUpdateCardData. These are the only fields the mapping sets, so every other field keeps its
 * constructor value.
 */
package de.evlabex.epos.internal.converters

import de.evlabex.epos.model.sale.card.EmvUpdateCardDataModel
import de.evlabex.epos.mswitch.model.sale.request.carddata.EmvUpdateCardData
import de.evlabex.epos.util.Converter

internal object EmvUpdateCardDataConverter : Converter<EmvUpdateCardDataModel, EmvUpdateCardData> {

    @Suppress("CAST_NEVER_SUCCEEDS")
    override fun convert(fromObject: EmvUpdateCardDataModel): EmvUpdateCardData {
        return toEmvUpdateCardData(fromObject)
    }

    private fun toEmvUpdateCardData(emvUpdateCardData: EmvUpdateCardDataModel): EmvUpdateCardData {
        return EmvUpdateCardData().also {
            it.emvData = emvUpdateCardData.emvData
            it.signatureImg = emvUpdateCardData.signatureImg
        }
    }
}
