/*
 * Holds an optional username, email and phone for a password reset and sends them through an
 * Android Parcel, where the three strings are written and read back in one fixed order.
 */
package de.evlabex.epos.model.security

import android.os.Parcel
import android.os.Parcelable

data class PasswordResetRequest @JvmOverloads constructor(
    val username: String? = null,
    val email: String? = null,
    val phone: String? = null
) : Parcelable {

    override fun describeContents(): Int {
        return 0;
    }

    /**
     * Each value may be null: writeString accepts null and readString returns it, so absent fields
     * survive the round trip.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {
            writeString(username)
            writeString(email)
            writeString(phone)
        }
    }

    class PasswordResetRequestCreator : Parcelable.Creator<PasswordResetRequest> {

        override fun createFromParcel(`in`: Parcel): PasswordResetRequest {
            return PasswordResetRequest(username = `in`.readString(), email = `in`.readString(), phone = `in`.readString())
        }

        override fun newArray(size: Int): Array<PasswordResetRequest?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PasswordResetRequest> = PasswordResetRequestCreator()
    }
}
