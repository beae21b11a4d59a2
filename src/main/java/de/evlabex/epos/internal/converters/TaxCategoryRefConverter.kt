/*
 * Converts an epos tax category reference into the switch-side reference, carrying over only the
 * id.
 */
package de.evlabex.epos.internal.converters

import de.evlabex.epos.model.taxcategory.TaxCategoryRef
import de.evlabex.epos.util.Converter
import de.evlabex.epos.mswitch.model.taxcategory.TaxCategoryRef as MSTaxCategoryRef

internal object TaxCategoryRefConverter : Converter<TaxCategoryRef, MSTaxCategoryRef> {
    override fun convert(taxCategoryRef: TaxCategoryRef) = convertRef(taxCategoryRef)

    /**
     * A new switch reference is created on each call, and every field other than id keeps its
     * default.
     */
    fun convertRef(taxCategoryRef : TaxCategoryRef)= MSTaxCategoryRef().also {
        it.id = taxCategoryRef.id
    }
}
