/*
 * Carries a network's optional id and name through an Android Parcel: writeToParcel writes both
 * strings, and CREATOR rebuilds the object by reading them back in the same order.
 */
package de.evlabex.epos.model.network

import android.os.Parcel
import android.os.Parcelable

data class Network @JvmOverloads constructor(val id: String? = null,
                                             val name: String? = null) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(this.id)
        parcel.writeString(this.name)
    }


    class NetworkCreator : Parcelable.Creator<Network> {

        /**
         * Reads id and then name, matching the write order. Swapping either side would silently
         * exchange the two fields.
         */
        override fun createFromParcel(`in`: Parcel): Network {
            return Network(`in`.readString(), `in`.readString())
        }

        override fun newArray(size: Int): Array<Network?> {
            return arrayOfNulls(size)
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<Network> = NetworkCreator()
    }
}
