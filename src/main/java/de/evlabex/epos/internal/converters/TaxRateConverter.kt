/*
 * Maps a switch tax rate to the epos TaxRate by copying id, value and validity start by position,
 * with no values transformed.
 */
package de.evlabex.epos.internal.converters

import de.evlabex.epos.mswitch.model.taxcategory.TaxRate
import de.evlabex.epos.util.Converter
import de.evlabex.epos.model.taxcategory.TaxRate as ModelTaxRate

internal object TaxRateConverter : Converter<TaxRate, ModelTaxRate> {

    override fun convert(taxRate: TaxRate) = convertRate(taxRate)
    fun convertRate(taxRate: TaxRate) = ModelTaxRate(taxRate.id, taxRate.value, taxRate.validFrom)
}
