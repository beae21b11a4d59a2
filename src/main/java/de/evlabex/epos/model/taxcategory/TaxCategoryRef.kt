/*
 * Wraps an optional id string so it can pass through an Android Parcel. writeToParcel writes only
 * that string, and the private constructor, used by CREATOR, reads it back. A null id stays null.
 */
package de.evlabex.epos.model.taxcategory

import android.os.Parcel
import android.os.Parcelable

data class TaxCategoryRef(
        val id: String? = null): Parcelable {


    private constructor( parcel: Parcel): this(
            parcel.readString()

    )

    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeString(id)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TaxCategoryRef> {
        override fun createFromParcel(parcel: Parcel): TaxCategoryRef {
            return TaxCategoryRef(parcel)
        }

        override fun newArray(size: Int): Array<TaxCategoryRef?> {
            return arrayOfNulls(size)
        }
    }

}
