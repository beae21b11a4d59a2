/*
 * Maps an mswitch cash operation type to the model enum constant with the same name using valueOf.
 * A source constant without a same-named target constant throws IllegalArgumentException, so both
 * enums must keep matching names.
 */
package de.evlabex.epos.internal.converters

import de.evlabex.epos.mswitch.model.cashregisters.cashoperation.CashOperationType
import de.evlabex.epos.util.Converter

internal object CashOperationTypeToModel : Converter<CashOperationType, de.evlabex.epos.model.cashregisters.cashoperations.CashOperationType> {

    override fun convert(cashOperationType: CashOperationType): de.evlabex.epos.model.cashregisters.cashoperations.CashOperationType =
            map(cashOperationType)

    fun map(cashOperationType: CashOperationType) =
            de.evlabex.epos.model.cashregisters.cashoperations.CashOperationType.valueOf(cashOperationType.name)
}
