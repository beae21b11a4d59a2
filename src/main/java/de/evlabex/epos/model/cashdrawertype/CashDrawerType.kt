/*
 * Describes a cash drawer model with an optional version number and moves it through an Android
 * Parcel. writeToParcel emits three strings and then a presence-flagged long, and createFromParcel
 * reads them back in that exact order.
 */
package de.evlabex.epos.model.cashdrawertype

import android.os.Parcel
import android.os.Parcelable

data class CashDrawerType(val id: String? = null,
                          val model: String? = null,
                          val vendor: String? = null,
                          val version: Long? = null
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(model)
        parcel.writeString(vendor)
        // A Long cannot be written as null, so an int flag precedes it: 1 followed by the value,
        // or 0 alone.
        if (version != null) {
            parcel.writeInt(1)
            parcel.writeLong(version!!)
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CashDrawerType> {
        override fun newArray(size: Int): Array<CashDrawerType?> {
            return arrayOfNulls(size)
        }
        override fun createFromParcel(parcel: Parcel): CashDrawerType {
            return CashDrawerType(parcel.readString(),parcel.readString(),parcel.readString(),if (parcel.readInt() == 0) null else parcel.readLong())
        }
    }
}
