/*
 * Builds the mswitch request for creating a cash operation from the public model's init object.
 * Amount and note are copied, the currency is sent only as a CurrencyRef made from its currency
 * code, and the operation type is mapped by enum name through the registry.
 */
package de.evlabex.epos.internal.converters

import de.evlabex.epos.model.cashregisters.cashoperations.CashOperationInit
import de.evlabex.epos.mswitch.model.currency.CurrencyRef
import de.evlabex.epos.util.Converter
import de.evlabex.epos.util.Converters

internal object CashOperationInitToMswitch : Converter<CashOperationInit, de.evlabex.epos.mswitch.model.cashregisters.cashoperation.CashOperationInit> {

    override fun convert(cashOperationInit: CashOperationInit): de.evlabex.epos.mswitch.model.cashregisters.cashoperation.CashOperationInit =
            map(cashOperationInit)

    /**
     * Arguments are positional, so they must follow the target constructor's parameter order:
     * amount, currency reference, note, type.
     */
    fun map(cashOperationInit: CashOperationInit) = de.evlabex.epos.mswitch.model.cashregisters.cashoperation.CashOperationInit(
            cashOperationInit.amount,
            CurrencyRef(cashOperationInit.currency.currencyCode),
            cashOperationInit.note,
            Converters.convert(cashOperationInit.operationType, CashModelConverters.operationTypeConverter))

}
