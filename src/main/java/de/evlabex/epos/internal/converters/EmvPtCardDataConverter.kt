/*
 * Builds the mswitch EmvPtCardData request from a ChipPtCardData model, copying EMV data,
 * signature image, card brand, PAN, track 2 data and PIN data directly. The data and PIN
 * encryption parameter blocks are converted through the matching converters in SaleConverters2.
 * Both results are cast to nullable types, so a null result is accepted and assigned.
 */
package de.evlabex.epos.internal.converters

import de.evlabex.epos.model.sale.card.ChipPtCardData
import de.evlabex.epos.mswitch.model.sale.request.carddata.EmvPtCardData
import de.evlabex.epos.mswitch.model.sale.request.carddata.params.DataEncryptionParams
import de.evlabex.epos.mswitch.model.sale.request.carddata.params.PinEncryptionParams
import de.evlabex.epos.util.Converter
import de.evlabex.epos.util.Converters

internal object EmvPtCardDataConverter : Converter<ChipPtCardData, EmvPtCardData> {

    @Suppress("CAST_NEVER_SUCCEEDS")
    override fun convert(fromObject: ChipPtCardData): EmvPtCardData {
        return toEmvPtCardData(fromObject)
    }

    private fun toEmvPtCardData(chipPtCardData: ChipPtCardData): EmvPtCardData {
        return EmvPtCardData().also {
            it.emvData = chipPtCardData.emvData
            it.signatureImg = chipPtCardData.signatureImg
            it.cardBrand = chipPtCardData.cardBrand
            it.pan = chipPtCardData.pan
            it.track2Data = chipPtCardData.track2Data
            // Either set of encryption parameters is absent when the card gave no such data (no PIN on a signature card).
            it.dataEncryptionParams = Converters.convert(chipPtCardData.dataEncryptionParams, SaleConverters2.dataEncryptionParamsConverter) as DataEncryptionParams?
            it.pinData = chipPtCardData.pinData
            // This cast is also nullable, while the magstripe PT mapping casts the same conversion
            // to a non-null type.
            it.pinEncryptionParams = Converters.convert(chipPtCardData.pinEncryptionParams, SaleConverters2.pinEncryptionParamsConverter) as PinEncryptionParams?
        }
    }
}
