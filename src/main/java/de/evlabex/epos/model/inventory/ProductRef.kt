/*
 * ProductRef wraps a single optional product id string and parcels it as one string, which the
 * creator reads back unchanged, including null.
 */
package de.evlabex.epos.model.inventory

import android.os.Parcel
import android.os.Parcelable

data class ProductRef(
    val id: String? = null
) : Parcelable {

    class ProductRefCreator : Parcelable.Creator<ProductRef> {
        override fun createFromParcel(parcel: Parcel): ProductRef {
            return ProductRef(
                id = parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<ProductRef?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * This single string is the whole parcel layout, so createFromParcel reads exactly one string.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ProductRef> = ProductRefCreator()
    }
}
