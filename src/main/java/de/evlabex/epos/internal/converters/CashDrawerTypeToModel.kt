/*
 * Copies an mswitch cash drawer type into the public model type, passing id, model, vendor and
 * version to its constructor in that order. convert only delegates to map, so both give the same
 * result.
 */
package de.evlabex.epos.internal.converters

import de.evlabex.epos.mswitch.model.cashdrawertype.CashDrawerType
import de.evlabex.epos.util.Converter

internal object CashDrawerTypeToModel : Converter<CashDrawerType, de.evlabex.epos.model.cashdrawertype.CashDrawerType> {
    override fun convert(cashDrawerType: CashDrawerType): de.evlabex.epos.model.cashdrawertype.CashDrawerType = map(cashDrawerType)

    fun map(cashDrawerType: CashDrawerType) =
            de.evlabex.epos.model.cashdrawertype.CashDrawerType(
                    cashDrawerType.id,
                    cashDrawerType.model,
                    cashDrawerType.vendor,
                    cashDrawerType.version)
}
