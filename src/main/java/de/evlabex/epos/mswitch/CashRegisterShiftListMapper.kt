/*
 * Unwraps a Retrofit response that holds CashRegisterShifts and converts its body into a list of
 * public cash register shifts with CashModelConverters.shiftConverter.
 */
package de.evlabex.epos.mswitch

import de.evlabex.epos.internal.converters.CashModelConverters
import de.evlabex.epos.model.cashregisters.shift.CashRegisterShift as DeCashRegisterShift
import de.evlabex.epos.mswitch.model.cashregisters.shift.CashRegisterShifts
import de.evlabex.epos.util.Converters
import io.reactivex.functions.Function
import retrofit2.Response

internal object CashRegisterShiftListMapper : Function<Response<CashRegisterShifts>, List<DeCashRegisterShift>> {
    override fun apply(response: Response<CashRegisterShifts>) = convertCashRegisterShifts(response)

    /**
     * Only the body is read; the status code and headers are dropped. Retrofit's body() is null
     * for an unsuccessful response, so in that case Converters.convert receives null.
     */
    private fun convertCashRegisterShifts(response: Response<CashRegisterShifts>): List<DeCashRegisterShift> =
            Converters.convert(response.body(), CashModelConverters.shiftConverter)
}
