/*
 * Converts an mswitch shift into the full model shift. Times, amounts, purchase and refund totals,
 * balances and notes are copied unchanged. The register is reduced to an id-only reference, the
 * status is mapped by enum name, the opening and closing users go through UserConverter, and the
 * shift report goes through ShiftReportConverter.
 */
package de.evlabex.epos.internal.converters

import de.evlabex.epos.mswitch.model.cashregisters.shift.CashRegisterShift
import de.evlabex.epos.util.Converter
import de.evlabex.epos.util.Converters

internal object CashRegisterShiftToModel : Converter<CashRegisterShift, de.evlabex.epos.model.cashregisters.shift.CashRegisterShift> {
    override fun convert(shift: CashRegisterShift): de.evlabex.epos.model.cashregisters.shift.CashRegisterShift = map(shift)

    /**
     * Named arguments make the order irrelevant here. Every nested conversion goes through
     * Converters.convert, and a status name unknown to the model enum throws from valueOf in
     * CashRegisterShiftStatusToModel.
     */
    fun map(shift: CashRegisterShift) = de.evlabex.epos.model.cashregisters.shift.CashRegisterShift(
            id = shift.id,
            cashRegister = Converters.convert(shift.cashRegister, CashModelConverters.refConverter),
            openTime = shift.openTime,
            closeTime = shift.closeTime,
            openingAmount = shift.openingAmount,
            closingAmount = shift.closingAmount,
            cashPurchases = shift.cashPurchases,
            cashRefunds = shift.cashRefunds,
            cashBalance = shift.cashBalance,
            cashOperationsBalance = shift.cashOperationsBalance,
            openingNote = shift.openingNote,
            closingNote = shift.closingNote,
            status = Converters.convert(shift.status, CashModelConverters.shiftStatusConverter),
            openedBy = Converters.convert(shift.openedBy, UserConverter.userConverter),
            closedBy = Converters.convert(shift.closedBy, UserConverter.userConverter),
            shiftReport = Converters.convert(shift.shiftReport, ShiftReportConverter.converter))
}
