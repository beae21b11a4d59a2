/*
 * Groups the tax-related converters behind one singleton, so callers look them up by field instead
 * of naming each converter object.
 */
package de.evlabex.epos.internal.converters

import de.evlabex.epos.model.taxcategory.TaxCategoryRef
import de.evlabex.epos.mswitch.model.taxcategory.TaxCategory
import de.evlabex.epos.mswitch.model.taxcategory.TaxRate
import de.evlabex.epos.util.Converter
import java.math.BigDecimal
import de.evlabex.epos.model.taxcategory.TaxCategory as ModelTaxCategory
import de.evlabex.epos.model.taxcategory.TaxRate as ModelTaxRate
import de.evlabex.epos.mswitch.model.taxcategory.TaxCategoryRef as MSTaxCategoryRef

 object TaxCategoryConverters {
    // Java-style access to this singleton, as the inventory converter uses it.
    @JvmField
    val instance: TaxCategoryConverters = this

    private val currentValueConverter : Converter<TaxCategory, BigDecimal> = TaxCategoryValueConverter
    /**
     * Each field holds a singleton object without state, so every caller shares one converter
     * instance.
     */
    val taxCategoryConverter: Converter<TaxCategory, ModelTaxCategory> = TaxCategoryConverter
    val taxRateConverter: Converter<TaxRate, ModelTaxRate> = TaxRateConverter
    /**
     * Unlike the others, this one maps from the epos model into the switch model.
     */
    val taxCategoryRefConverter: Converter<TaxCategoryRef, MSTaxCategoryRef> = TaxCategoryRefConverter
}
