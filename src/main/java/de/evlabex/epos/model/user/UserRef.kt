/*
 * Wraps an optional user id so it can travel in an Android Parcel; the single string is written
 * and read back as is, so a null id survives the round trip.
 */
package de.evlabex.epos.model.user

import android.os.Parcel
import android.os.Parcelable

data class UserRef(val id: String? = null) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<UserRef> {
        override fun createFromParcel(parcel: Parcel): UserRef {
            return UserRef(parcel.readString())
        }

        override fun newArray(size: Int): Array<UserRef?> {
            return arrayOfNulls(size)
        }
    }
}
