/*
 * Converts a whole Retrofit response of mswitch CashRegisterShifts into the public
 * CashRegisterShifts type. Unlike CashRegisterShiftListMapper, it passes the Response itself
 * rather than its body.
 */
package de.evlabex.epos.mswitch

import de.evlabex.epos.internal.converters.CashModelConverters
import de.evlabex.epos.model.cashregisters.shift.CashRegisterShifts as DeCashRegisterShifts
import de.evlabex.epos.util.Converters
import io.reactivex.functions.Function
import retrofit2.Response

internal object CashRegisterShiftsMapper : Function<Response<de.evlabex.epos.mswitch.model.cashregisters.shift.CashRegisterShifts>, DeCashRegisterShifts> {
    override fun apply(response: Response<de.evlabex.epos.mswitch.model.cashregisters.shift.CashRegisterShifts>) =
            convertCashRegisterShiftsResponse(response)

    /**
     * The Response object, not response.body(), goes to
     * CashModelConverters.shiftsResponseConverter, so anything taken from the status, headers or
     * body is up to that converter.
     */
    private fun convertCashRegisterShiftsResponse(response: Response<de.evlabex.epos.mswitch.model.cashregisters.shift.CashRegisterShifts>): DeCashRegisterShifts =
            Converters.convert(response, CashModelConverters.shiftsResponseConverter)
}
