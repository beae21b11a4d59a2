/*
 * Maps a model cash operation type to the mswitch enum constant with the same name using valueOf.
 * It is the reverse of CashOperationTypeToModel, and a name missing on the mswitch side throws
 * IllegalArgumentException.
 */
package de.evlabex.epos.internal.converters

import de.evlabex.epos.model.cashregisters.cashoperations.CashOperationType
import de.evlabex.epos.util.Converter

internal object CashOperationTypeToMswitch : Converter<CashOperationType, de.evlabex.epos.mswitch.model.cashregisters.cashoperation.CashOperationType> {
    override fun convert(cashOperationType: CashOperationType): de.evlabex.epos.mswitch.model.cashregisters.cashoperation.CashOperationType =
            map(cashOperationType)

    fun map(cashOperationType: CashOperationType) =
            de.evlabex.epos.mswitch.model.cashregisters.cashoperation.CashOperationType.valueOf(cashOperationType.name)
}
