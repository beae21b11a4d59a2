/*
 * Maps a switch-side CashOperation to the public CashOperation model. It is a stateless object
 * implementing the RxJava Function interface, so it can be handed directly to a map operator.
 */
package de.evlabex.epos.mswitch

import de.evlabex.epos.internal.converters.CashModelConverters
import de.evlabex.epos.mswitch.model.cashregisters.cashoperation.CashOperation
import de.evlabex.epos.util.Converters
import de.evlabex.epos.model.cashregisters.cashoperations.CashOperation as PublicCashOperation

import io.reactivex.functions.Function

internal object CashOperationMapper : Function<CashOperation, PublicCashOperation> {
    override fun apply(cashOperation: CashOperation): PublicCashOperation =
        convertCashOperation(cashOperation)


    private fun convertCashOperation(cashOperation: CashOperation): PublicCashOperation {
        // All field mapping lives in CashModelConverters.operationConverter; this object adds no
        // logic of its own.
        return Converters.convert(cashOperation, CashModelConverters.operationConverter)
    }
}
