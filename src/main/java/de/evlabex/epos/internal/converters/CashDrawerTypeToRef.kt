/*
 * Reduces an mswitch cash drawer type to a reference that holds only model and vendor. Its id and
 * version are not carried into the reference.
 */
package de.evlabex.epos.internal.converters

import de.evlabex.epos.mswitch.model.cashdrawertype.CashDrawerType
import de.evlabex.epos.mswitch.model.cashdrawertype.CashDrawerTypeRef
import de.evlabex.epos.util.Converter

internal object CashDrawerTypeToRef : Converter<CashDrawerType, CashDrawerTypeRef> {
    override fun convert(cashDrawerType: CashDrawerType): CashDrawerTypeRef = map(cashDrawerType)

    fun map(cashDrawerType: CashDrawerType) = CashDrawerTypeRef(
            cashDrawerType.model,
            cashDrawerType.vendor)

}
