/*
 * Converts a list of switch TaxCategory objects into public TaxCategory models as a stateless
 * RxJava Function.
 */
package de.evlabex.epos.mswitch

import de.evlabex.epos.internal.converters.TaxCategoryConverters
import de.evlabex.epos.mswitch.model.taxcategory.TaxCategory
import de.evlabex.epos.util.Converters
import de.evlabex.epos.model.taxcategory.TaxCategory as PublicTaxCategory

import io.reactivex.functions.Function

internal object TaxCategoryListMapper :
    Function<List<TaxCategory>, List<PublicTaxCategory>> {
    override fun apply(taxCategories: List<TaxCategory>): List<PublicTaxCategory> {
        // The list goes to Converters.convert together with
        // TaxCategoryConverters.taxCategoryConverter in one call.
        return Converters.convert(taxCategories, TaxCategoryConverters.taxCategoryConverter)
    }
}
