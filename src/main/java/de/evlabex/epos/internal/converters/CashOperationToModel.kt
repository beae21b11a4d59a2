/*
 * Converts a cash operation received from mswitch into the public model. Id, timestamp, amount,
 * note and operationId are copied unchanged, and the other fields go through other converters:
 * register, currency, performing user and operation type.
 */
package de.evlabex.epos.internal.converters

import de.evlabex.epos.mswitch.model.cashregisters.cashoperation.CashOperation
import de.evlabex.epos.util.Converter
import de.evlabex.epos.util.Converters

internal object CashOperationToModel : Converter<CashOperation, de.evlabex.epos.model.cashregisters.cashoperations.CashOperation> {

    override fun convert(cashOperation: CashOperation): de.evlabex.epos.model.cashregisters.cashoperations.CashOperation =
            map(cashOperation)

    /**
     * Arguments are positional and must follow the model constructor's order. The register goes
     * through registerConverter, which in turn converts its merchant, last shift, drawer type,
     * shop, currency and status, so one operation converts that whole graph.
     */
    fun map(cashOperation: CashOperation) = de.evlabex.epos.model.cashregisters.cashoperations.CashOperation(
            cashOperation.id,
            Converters.convert(cashOperation.cashRegister, CashModelConverters.registerConverter),
            cashOperation.timestamp,
            cashOperation.amount,
            Converters.convert(cashOperation.currency, CurrencyConverter.javaCurrencyConverter),
            cashOperation.note,
            cashOperation.operationId,
            Converters.convert(cashOperation.performedBy, UserConverter.userConverter),
            Converters.convert(cashOperation.operationType, CashModelConverters.operationTypeToModelConverter))

}
