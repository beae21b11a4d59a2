/*
 * Maps the list of full cash registers returned by the deprecated getCashRegistersLight into light
 * registers. It hands the whole list and CashModelConverters.registerLightConverter to
 * Converters.convert.
 */
package de.evlabex.epos.internal

import de.evlabex.epos.internal.converters.CashModelConverters
import de.evlabex.epos.model.cashregisters.CashRegister
import de.evlabex.epos.model.cashregisters.CashRegisterLight
import de.evlabex.epos.util.Converters

import io.reactivex.functions.Function

/**
 * Converter of list [CashRegister] to list [CashRegisterLight].
 * @see CashRegister
 * @see CashRegisterLight
 * @see CashModelConverters.getRegisterLightConverter
 */
internal object CashRegisterLightConverter : Function<List<CashRegister>, List<CashRegisterLight>> {
    override fun apply(t: List<CashRegister>): List<CashRegisterLight> {
        return Converters.convert(t, CashModelConverters.registerLightConverter)
    }
}
