/*
 * Builds the mswitch EcomCardData request object from an EcomCardDataModel. It creates an empty
 * instance and assigns the six card fields one to one, with no conversion, validation or
 * defaulting of any value.
 */
package de.evlabex.epos.internal.converters

import de.evlabex.epos.model.sale.card.EcomCardDataModel
import de.evlabex.epos.mswitch.model.sale.request.carddata.EcomCardData
import de.evlabex.epos.util.Converter

internal object EcomCardDataConverter : Converter<EcomCardDataModel, EcomCardData> {

    @Suppress("CAST_NEVER_SUCCEEDS")
    override fun convert(fromObject: EcomCardDataModel): EcomCardData {
        return toEcomCardData(fromObject)
    }

    private fun toEcomCardData(ecomCardData: EcomCardDataModel): EcomCardData {
        // A field added to either type is not carried over unless it is also assigned here.
        return EcomCardData().also {
            it.pan = ecomCardData.pan
            it.cvc2 = ecomCardData.cvc2
            it.expirationYear = ecomCardData.expirationYear
            it.expirationMonth = ecomCardData.expirationMonth
            it.cardHolderName = ecomCardData.cardHolderName
            it.cardBrand = ecomCardData.cardBrand
        }
    }
}
