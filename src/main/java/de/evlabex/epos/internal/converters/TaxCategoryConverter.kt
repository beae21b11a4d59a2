/*
 * Builds the epos TaxCategory from the switch TaxCategory, converting the nested country and tax
 * rates with their own converters and copying the remaining fields as they are.
 */
package de.evlabex.epos.internal.converters

import de.evlabex.epos.mswitch.model.taxcategory.TaxCategory
import de.evlabex.epos.util.Converter
import de.evlabex.epos.util.Converters
import de.evlabex.epos.model.taxcategory.TaxCategory as ModelTaxCategory

internal object TaxCategoryConverter : Converter<TaxCategory, ModelTaxCategory> {

    override fun convert(taxCategory: TaxCategory) = convertCategory(taxCategory)
    /**
     * Positional order is id, name, country, standard flag, rates, then current value; it must
     * match the model constructor.
     */
    fun convertCategory(taxCategory: TaxCategory) = ModelTaxCategory(
        taxCategory.id,
        taxCategory.name,
        Converters.convert(taxCategory.country, CountryConverter.converter),
        taxCategory.isStandard,
        Converters.convert(taxCategory.taxRates, TaxCategoryConverters.taxRateConverter),
        taxCategory.currentValue)
}
