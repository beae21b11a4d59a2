/*
 * Holds an optional email and phone for a username reminder and carries both through an Android
 * Parcel, where they are written and read in the same order.
 */
package de.evlabex.epos.model.security

import android.os.Parcel
import android.os.Parcelable

data class UsernameRemindRequest @JvmOverloads constructor(
    val email: String? = null,
    val phone: String? = null
) : Parcelable {

    override fun describeContents(): Int {
        return 0;
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {
            writeString(email)
            writeString(phone)
        }
    }

    class UsernameRemindRequestCreator : Parcelable.Creator<UsernameRemindRequest> {

        /**
         * Reads email before phone, matching writeToParcel; a mismatch would silently swap the two
         * values.
         */
        override fun createFromParcel(`in`: Parcel): UsernameRemindRequest {
            return UsernameRemindRequest(email = `in`.readString(), phone = `in`.readString())
        }

        /**
         * Returns an array of the given size with every slot null.
         */
        override fun newArray(size: Int): Array<UsernameRemindRequest?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UsernameRemindRequest> = UsernameRemindRequestCreator()
    }
}
