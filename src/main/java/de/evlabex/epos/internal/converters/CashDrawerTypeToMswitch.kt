/*
 * Turns a public model cash drawer type back into the mswitch type by copying id, model, vendor
 * and version.
 */
package de.evlabex.epos.internal.converters

import de.evlabex.epos.model.cashdrawertype.CashDrawerType
import de.evlabex.epos.util.Converter

internal object CashDrawerTypeToMswitch : Converter<CashDrawerType, de.evlabex.epos.mswitch.model.cashdrawertype.CashDrawerType> {
    override fun convert(cashDrawerType: CashDrawerType): de.evlabex.epos.mswitch.model.cashdrawertype.CashDrawerType = map(cashDrawerType)

    /**
     * The target is built with its no-argument constructor and then filled through mutable
     * properties, so any property not assigned here keeps that constructor's default.
     */
    fun map(cashDrawerType: CashDrawerType) = de.evlabex.epos.mswitch.model.cashdrawertype.CashDrawerType().apply {
        id = cashDrawerType.id
        model = cashDrawerType.model
        vendor = cashDrawerType.vendor
        version = cashDrawerType.version
    }
}
