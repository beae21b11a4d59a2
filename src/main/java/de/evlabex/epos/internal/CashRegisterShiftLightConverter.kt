/*
 * Turns a list of full cash register shifts into light shifts. The deprecated filter-based
 * getCashRegisterShifts uses it as a map step after the paginated shift request.
 */
package de.evlabex.epos.internal

import de.evlabex.epos.internal.converters.CashModelConverters
import de.evlabex.epos.model.cashregisters.shift.CashRegisterShift
import de.evlabex.epos.model.cashregisters.shift.CashRegisterShiftLight
import de.evlabex.epos.util.Converters

import io.reactivex.functions.Function

/**
 * Converter of list [CashRegisterShift] to list [CashRegisterShiftLight].
 * @see CashRegisterShift
 * @see CashRegisterShiftLight
 * @see CashModelConverters.getShiftLightConverter
 */
internal object CashRegisterShiftLightConverter :
        Function<List<CashRegisterShift>, List<CashRegisterShiftLight>> {
    /**
     * The whole list and CashModelConverters.shiftLightConverter are handed to Converters.convert.
     */
    override fun apply(t: List<CashRegisterShift>): List<CashRegisterShiftLight> {
        return Converters.convert(t, CashModelConverters.shiftLightConverter)
    }
}
