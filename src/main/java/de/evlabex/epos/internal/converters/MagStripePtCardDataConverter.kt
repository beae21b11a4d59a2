/*
 * Builds the mswitch MagStripePtCardData request from a MagStripePtCardData2 model. PAN, signature
 * image, track 2 data, PIN data and card brand are copied directly. The data and PIN encryption
 * parameter blocks go through the converters in SaleConverters2.
 */
package de.evlabex.epos.internal.converters

import de.evlabex.epos.model.sale.card.MagStripePtCardData2
import de.evlabex.epos.mswitch.model.sale.request.carddata.MagStripePtCardData
import de.evlabex.epos.mswitch.model.sale.request.carddata.params.DataEncryptionParams
import de.evlabex.epos.mswitch.model.sale.request.carddata.params.PinEncryptionParams
import de.evlabex.epos.util.Converter
import de.evlabex.epos.util.Converters

internal object MagStripePtCardDataConverter : Converter<MagStripePtCardData2, MagStripePtCardData> {

    @Suppress("CAST_NEVER_SUCCEEDS")
    override fun convert(fromObject: MagStripePtCardData2): MagStripePtCardData {
        return toMagStripePtCardData(fromObject)
    }

    private fun toMagStripePtCardData(magStripePtCardData: MagStripePtCardData2): MagStripePtCardData {
        return MagStripePtCardData().also {
            it.pan = magStripePtCardData.pan
            it.signatureImg = magStripePtCardData.signatureImg
            // Both encryption casts target non-null types, unlike the chip PT mapping. Each
            // block's conversion must therefore yield a value; a null result throws here rather
            // than leaving the field empty.
            it.dataEncryptionParams = Converters.convert(magStripePtCardData.dataEncryptionParams, SaleConverters2.dataEncryptionParamsConverter) as DataEncryptionParams
            it.pinEncryptionParams = Converters.convert(magStripePtCardData.pinEncryptionParams, SaleConverters2.pinEncryptionParamsConverter) as PinEncryptionParams
            it.track2Data = magStripePtCardData.track2Data
            it.pinData = magStripePtCardData.pinData
            it.cardBrand = magStripePtCardData.cardBrand
        }
    }
}
