/*
 * Holds an optional current and new password and passes them through an Android Parcel, where they
 * are written and read back in the same fixed order.
 */
package de.evlabex.epos.model.security

import android.os.Parcel
import android.os.Parcelable

data class PasswordChange @JvmOverloads constructor(
    val currentPassword: String? = null,
    val newPassword: String? = null

) : Parcelable {

    override fun describeContents(): Int {
        return 0;
    }

    /**
     * The order must match createFromParcel, which reads by position, so swapping these lines
     * would swap the two passwords.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {
            writeString(currentPassword)
            writeString(newPassword)
        }
    }

    class PasswordChangeCreator : Parcelable.Creator<PasswordChange> {

        override fun createFromParcel(`in`: Parcel): PasswordChange {
            return PasswordChange(currentPassword = `in`.readString(), newPassword = `in`.readString())
        }

        override fun newArray(size: Int): Array<PasswordChange?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PasswordChange> = PasswordChangeCreator()
    }
}
