/*
 * Converts an EmvCardDataModel into the mswitch EmvCardData request object. ChipPtCardData
 * instances go to the dedicated converter in SaleConverters2. Every other subtype is handled by
 * copying EMV data, signature image and card brand into a fresh EmvCardData.
 */
package de.evlabex.epos.internal.converters

import de.evlabex.epos.model.sale.card.ChipPtCardData
import de.evlabex.epos.model.sale.card.EmvCardDataModel
import de.evlabex.epos.mswitch.model.sale.request.carddata.EmvCardData
import de.evlabex.epos.util.Converter
import de.evlabex.epos.util.Converters

internal object EmvCardDataConverter : Converter<EmvCardDataModel, EmvCardData> {

    @Suppress("CAST_NEVER_SUCCEEDS")
    override fun convert(fromObject: EmvCardDataModel): EmvCardData {
        return toEmvCardData(fromObject)
    }

    private fun toEmvCardData(emvCardData: EmvCardDataModel): EmvCardData {
        // The ChipPtCardData check must come before the else branch, which copies only three
        // fields and would drop the PAN, track 2, PIN and encryption data.
        return when (emvCardData) {
            is ChipPtCardData -> Converters.convert(emvCardData, SaleConverters2.emvPtCardDataConverter) as EmvCardData
            else -> EmvCardData().apply {
                emvData = emvCardData.emvData
                signatureImg = emvCardData.signatureImg
                cardBrand = emvCardData.cardBrand
            }
        }
    }
}
