/*
 * Carries a user name and password through Android Parcels: writeToParcel writes the name and then
 * the password, and CREATOR reads them back in that same order, throwing if either read yields
 * null.
 */
package de.evlabex.epos.model.user

import android.os.Parcel
import android.os.Parcelable

data class UserCredentials(val userName: String, val password: String) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(userName)
        parcel.writeString(password)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<UserCredentials> {
        override fun createFromParcel(parcel: Parcel): UserCredentials {
            return UserCredentials(parcel.readString()!!, parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<UserCredentials?> {
            return arrayOfNulls(size)
        }
    }
}
