/*
 * Builds the model shift collection from a Retrofit response of mswitch shifts. The collection's
 * timestamp comes from the response headers through parseDateHeader, and each body element is
 * converted with shiftConverter.
 */
package de.evlabex.epos.internal.converters

import de.evlabex.epos.mswitch.model.cashregisters.shift.CashRegisterShifts
import de.evlabex.epos.mswitch.parseDateHeader
import de.evlabex.epos.util.Converter
import de.evlabex.epos.util.Converters

import retrofit2.Response

internal object ShiftsResponseToCashRegisterShifts : Converter<Response<CashRegisterShifts>, de.evlabex.epos.model.cashregisters.shift.CashRegisterShifts> {

    override fun convert(shifts: Response<CashRegisterShifts>): de.evlabex.epos.model.cashregisters.shift.CashRegisterShifts =
            map(shifts)

    fun map(cashRegisterShiftsResponse: Response<CashRegisterShifts>) =
            de.evlabex.epos.model.cashregisters.shift.CashRegisterShifts(cashRegisterShiftsResponse.headers().parseDateHeader()).apply {
                // Retrofit's body() is null for unsuccessful responses, and the safe call then
                // leaves the collection empty but still timestamped. Otherwise elements are
                // appended in body order.
                cashRegisterShiftsResponse.body()?.mapTo(this, { Converters.convert(it, CashModelConverters.shiftConverter) })
            }
}
