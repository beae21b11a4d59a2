/*
 * Maps a list of mswitch cash operations to the public cash operation model as a stateless RxJava
 * Function. The per-element work is done by CashModelConverters.operationConverter through
 * Converters.convert.
 */
package de.evlabex.epos.mswitch

import de.evlabex.epos.internal.converters.CashModelConverters
import de.evlabex.epos.mswitch.model.cashregisters.cashoperation.CashOperation
import de.evlabex.epos.model.cashregisters.cashoperations.CashOperation as DeCashOperation
import de.evlabex.epos.util.Converters
import io.reactivex.functions.Function

internal object CashOperationListMapper : Function<List<CashOperation>, List<DeCashOperation>> {
    override fun apply(cashOperations: List<CashOperation>): List<DeCashOperation> =
            Converters.convert(cashOperations, CashModelConverters.operationConverter)
}
