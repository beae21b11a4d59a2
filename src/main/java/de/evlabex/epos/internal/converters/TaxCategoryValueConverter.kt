/*
 * Extracts only the current value from a switch tax category, for callers that need a BigDecimal
 * rather than the whole category.
 */
package de.evlabex.epos.internal.converters

import de.evlabex.epos.mswitch.model.taxcategory.TaxCategory
import de.evlabex.epos.util.Converter
import java.math.BigDecimal

internal object TaxCategoryValueConverter : Converter<TaxCategory,BigDecimal> {

    override fun convert(taxCategory: TaxCategory) = extractCurrentValue(taxCategory)

    fun extractCurrentValue(taxCategory: TaxCategory) = taxCategory.currentValue
}
