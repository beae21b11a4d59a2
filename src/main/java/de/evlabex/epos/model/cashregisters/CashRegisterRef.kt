/*
 * Wraps a single nullable cash register id as a Parcelable, so writeToParcel and createFromParcel
 * move just that one string, null included.
 */
package de.evlabex.epos.model.cashregisters

import android.os.Parcel
import android.os.Parcelable

data class CashRegisterRef(val id: String? = null) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CashRegisterRef> {
        override fun createFromParcel(parcel: Parcel): CashRegisterRef {
            return CashRegisterRef(parcel.readString())
        }

        override fun newArray(size: Int): Array<CashRegisterRef?> {
            return arrayOfNulls(size)
        }
    }
}
