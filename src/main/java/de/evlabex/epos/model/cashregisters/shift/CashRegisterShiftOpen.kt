/*
 * Bundles the opening amount and note for a new shift so they can be passed as a Parcelable. The
 * amount goes in as a serializable and the note as a string, and OpenCreator reads them back in
 * that order.
 */
package de.evlabex.epos.model.cashregisters.shift

import android.os.Parcel
import android.os.Parcelable

import java.math.BigDecimal

/**
 * Opening amount and note for a new cash register shift
 */
data class CashRegisterShiftOpen @JvmOverloads constructor(
        val openingAmount: BigDecimal? = null,
        val openingNote: String? = null
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CashRegisterShiftOpen> = OpenCreator()
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeSerializable(openingAmount)
        parcel.writeString(openingNote)
    }

    class OpenCreator : Parcelable.Creator<CashRegisterShiftOpen> {
        override fun createFromParcel(`in`: Parcel): CashRegisterShiftOpen {
            // Either value may come back as null, because the nullable cast and readString both
            // accept a null that was written.
            return CashRegisterShiftOpen(
                    `in`.readSerializable() as BigDecimal?,
                    `in`.readString()
            )
        }

        override fun newArray(size: Int): Array<CashRegisterShiftOpen?> {
            return arrayOfNulls(size)
        }
    }
}
