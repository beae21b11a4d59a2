/*
 * Carries the closing amount and optional note needed to close a shift, written to and read from a
 * Parcel in the same order.
 */
package de.evlabex.epos.model.cashregisters.shift

import android.os.Parcel
import android.os.Parcelable

import java.math.BigDecimal

data class CashRegisterShiftClose @JvmOverloads constructor(
        val closingAmount: BigDecimal,

        val closingNote: String? = null

) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeSerializable(closingAmount)
        parcel.writeString(closingNote)
    }

    class CloseCreator : Parcelable.Creator<CashRegisterShiftClose> {
        /**
         * The amount is cast to a non-null BigDecimal, so a parcel holding null in that slot fails
         * the cast instead of yielding a null amount.
         */
        override fun createFromParcel(parcel: Parcel) = CashRegisterShiftClose(
                closingAmount = parcel.readSerializable() as BigDecimal,
                closingNote = parcel.readString()
        )

        override fun newArray(size: Int) = arrayOfNulls<CashRegisterShiftClose>(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CashRegisterShiftClose> = CloseCreator()
    }

}
