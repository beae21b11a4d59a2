package de.evlabex.epos.internal

import de.evlabex.epos.internal.converters.CashModelConverters
import de.evlabex.epos.model.cashregisters.shift.CashRegisterShiftLights
import de.evlabex.epos.model.cashregisters.shift.CashRegisterShifts
import de.evlabex.epos.util.Converters

import io.reactivex.functions.Function

/**
 * Converter of [CashRegisterShifts] to [CashRegisterShiftLights].
 * @see CashRegisterShifts
 * @see CashRegisterShiftLights
 * @see CashModelConverters.getShiftsLightsConverter
 */
internal object CashRegisterShiftsTimestampConverter :
        Function<CashRegisterShifts, CashRegisterShiftLights> {
    /**
     * apply only delegates to convert, so convert can also be called outside an Rx chain. It
     * converts the whole CashRegisterShifts container, not just a list.
     */
    override fun apply(t: CashRegisterShifts): CashRegisterShiftLights = convert(t)

    /**
     *  @see CashRegisterShiftsTimestampConverter.apply method
     */
    fun convert(cashRegisterShifts: CashRegisterShifts): CashRegisterShiftLights {
        //Get the converter
        val converter = CashModelConverters.shiftsLightsConverter
        //Mapping the source object
        return Converters.convert(cashRegisterShifts, converter)
    }
}
