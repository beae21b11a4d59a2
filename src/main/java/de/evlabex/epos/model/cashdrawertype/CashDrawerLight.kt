/*
 * Holds four optional cash drawer strings and flattens them into an Android Parcel. writeToParcel
 * and CREATOR.createFromParcel must handle the fields in the same order, because the parcel stores
 * no field names.
 */
package de.evlabex.epos.model.cashdrawertype

import android.os.Parcel
import android.os.Parcelable

@Deprecated(message = "Light objects are not needed anymore.")
data class CashDrawerLight(val id: String? = null,
                           val vendor: String? = null,
                           val model: String? = null,
                           val serialNo: String? = null
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(vendor)
        parcel.writeString(model)
        parcel.writeString(serialNo)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CashDrawerLight> {
        override fun newArray(size: Int): Array<CashDrawerLight?> {
            return arrayOfNulls(size)
        }
        override fun createFromParcel(parcel: Parcel): CashDrawerLight {
            // Reads id, vendor, model and serialNo in write order; since all four are strings, a
            // reordering would not fail but would silently swap values.
            return CashDrawerLight(parcel.readString(),parcel.readString(),parcel.readString(),parcel.readString())
        }
    }

}
