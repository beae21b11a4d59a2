/*
 * Holds the full state of a cash register shift (amounts, notes, cash totals, status, the users
 * who opened and closed it, and its report) and passes it between Android components as a
 * Parcelable. writeToParcel writes the fields in a fixed order, and ShiftCreator reads them back
 * in that same order, so the two must always change together. Nested Parcelable fields and the
 * status are preceded by an int flag so that null survives the round trip.
 */
package de.evlabex.epos.model.cashregisters.shift

import android.os.Parcel
import android.os.Parcelable

import de.evlabex.epos.model.cashregisters.CashRegisterRef
import de.evlabex.epos.model.cashregisters.shift.shiftreports.ShiftReport
import de.evlabex.epos.model.user.User

import java.math.BigDecimal

import org.threeten.bp.OffsetDateTime

data class CashRegisterShift @JvmOverloads constructor(
    val id: String? = null,

    val cashRegister: CashRegisterRef? = null,

    val openTime: OffsetDateTime? = null,

    val closeTime: OffsetDateTime? = null,

    val openingAmount: BigDecimal? = null,

    val closingAmount: BigDecimal? = null,

    val cashPurchases: BigDecimal? = null,

    val cashRefunds: BigDecimal? = null,

    val cashBalance: BigDecimal? = null,

    val cashOperationsBalance: BigDecimal? = null,

    val openingNote: String? = null,

    val closingNote: String? = null,

    val status: CashRegisterShiftStatus? = null,

    val openedBy: User? = null,

    val closedBy: User? = null,

    val shiftReport: ShiftReport? = null
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        // A 1 flag means a CashRegisterRef payload follows, and a 0 means null. The reader checks
        // this flag before calling the nested creator, so dropping it would misalign every later
        // read.
        if (cashRegister != null) {
            parcel.writeInt(1)
            cashRegister!!.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        // Dates and amounts go through Java serialization, which encodes null on its own, so these
        // fields need no presence flag.
        parcel.writeSerializable(openTime)
        parcel.writeSerializable(closeTime)
        parcel.writeSerializable(openingAmount)
        parcel.writeSerializable(closingAmount)
        parcel.writeSerializable(cashPurchases)
        parcel.writeSerializable(cashRefunds)
        parcel.writeSerializable(cashBalance)
        parcel.writeSerializable(cashOperationsBalance)
        parcel.writeString(openingNote)
        parcel.writeString(closingNote)
        if (status != null) {
            parcel.writeInt(1)
            // The enum is stored by its name and restored with valueOf, so a name the enum no
            // longer has makes reading throw.
            parcel.writeString(status!!.name)
        } else {
            parcel.writeInt(0)
        }
        if (openedBy != null) {
            parcel.writeInt(1)
            openedBy!!.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        if (closedBy != null) {
            parcel.writeInt(1)
            closedBy!!.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        if (shiftReport != null) {
            parcel.writeInt(1)
            shiftReport!!.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
    }

    class ShiftCreator : Parcelable.Creator<CashRegisterShift> {
        /**
         * Builds the constructor arguments by position, in the exact order writeToParcel wrote
         * them. For example, a shift with no closedBy wrote a 0 there, so that flag check yields
         * null and the next int read is the shiftReport flag.
         */
        override fun createFromParcel(parcel: Parcel) = CashRegisterShift(
            parcel.readString(),
            if (parcel.readInt() != 0) CashRegisterRef.CREATOR.createFromParcel(parcel) else null,
            parcel.readSerializable() as OffsetDateTime?,
            parcel.readSerializable() as OffsetDateTime?,
            parcel.readSerializable() as BigDecimal?,
            parcel.readSerializable() as BigDecimal?,
            parcel.readSerializable() as BigDecimal?,
            parcel.readSerializable() as BigDecimal?,
            parcel.readSerializable() as BigDecimal?,
            parcel.readSerializable() as BigDecimal?,
            parcel.readString(),
            parcel.readString(),
            if (parcel.readInt() != 0) CashRegisterShiftStatus.valueOf(parcel.readString()!!) else null,
            if (parcel.readInt() != 0) User.CREATOR.createFromParcel(parcel) else null,
            if (parcel.readInt() != 0) User.CREATOR.createFromParcel(parcel) else null,
            if (parcel.readInt() != 0) ShiftReport.CREATOR.createFromParcel(parcel) else null
        )

        override fun newArray(size: Int) = arrayOfNulls<CashRegisterShift>(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CashRegisterShift> = ShiftCreator()
    }
}
