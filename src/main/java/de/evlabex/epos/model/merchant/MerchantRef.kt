/*
 * Wraps one nullable id string and carries it across an Android Parcel: writeToParcel writes the
 * id and MerchantRefCreator reads it back, so that single string is the whole parcelled object.
 */
package de.evlabex.epos.model.merchant

import android.os.Parcel
import android.os.Parcelable

data class MerchantRef(val id: String? = null): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
    }

    class MerchantRefCreator: Parcelable.Creator<MerchantRef> {
        override fun createFromParcel(`in`: Parcel): MerchantRef {
            return MerchantRef(
                    `in`.readString()
            )
        }

        override fun newArray(size: Int): Array<out MerchantRef?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<MerchantRef> = MerchantRefCreator()
    }
}
