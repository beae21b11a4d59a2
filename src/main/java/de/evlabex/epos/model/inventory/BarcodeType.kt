/*
 * Carries a barcode type's id and name across Android Parcels: writeToParcel writes id, then name,
 * and the creator reads them back in that same order, so both sides must change together.
 */
package de.evlabex.epos.model.inventory

import android.os.Parcel
import android.os.Parcelable

data class BarcodeType @JvmOverloads constructor(val id: String? = null, val name: String? = null) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
    }

    override fun describeContents(): Int {
        return 0
    }

    class BarcodeTypeCreator : Parcelable.Creator<BarcodeType> {
        override fun createFromParcel(parcel: Parcel): BarcodeType {
            return BarcodeType(parcel.readString(), parcel.readString())
        }

        override fun newArray(size: Int): Array<BarcodeType?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BarcodeType> = BarcodeTypeCreator()
    }
}
