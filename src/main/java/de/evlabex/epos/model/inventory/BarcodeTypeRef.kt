/*
 * Wraps only a barcode type id for parcelling; the single nullable string is written and read back
 * as is, so a null id stays null.
 */
package de.evlabex.epos.model.inventory

import android.os.Parcel
import android.os.Parcelable

data class BarcodeTypeRef(val id: String? = null) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
    }

    override fun describeContents(): Int {
        return 0
    }

    class BarcodeTypeRefCreator : Parcelable.Creator<BarcodeTypeRef> {
        override fun createFromParcel(parcel: Parcel): BarcodeTypeRef {
            return BarcodeTypeRef(parcel.readString())
        }

        override fun newArray(size: Int): Array<BarcodeTypeRef?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BarcodeTypeRef> = BarcodeTypeRefCreator()
    }
}
