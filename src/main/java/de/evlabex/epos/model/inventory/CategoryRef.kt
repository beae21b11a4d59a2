/*
 * Holds only a category id and passes it through Parcels as a single string, written by
 * writeToParcel and read back by the nested creator.
 */
package de.evlabex.epos.model.inventory

import android.os.Parcel
import android.os.Parcelable

data class CategoryRef(
    val id: String? = null
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CategoryRef> = CategoryRefCreator()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
    }

    override fun describeContents(): Int = 0

    class CategoryRefCreator : Parcelable.Creator<CategoryRef> {
        /**
         * A null id written by writeString is read back as null.
         */
        override fun createFromParcel(parcel: Parcel): CategoryRef = CategoryRef(parcel.readString())
        override fun newArray(size: Int): Array<CategoryRef?> = arrayOfNulls(size)
    }
}
