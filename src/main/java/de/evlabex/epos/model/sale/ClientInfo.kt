/*
 * Holds six optional strings that describe a client app and its device, and packs them into an
 * Android Parcel and back. writeToParcel and CREATOR.createFromParcel must keep the fields in the
 * same order, because a Parcel stores values by position, not by name.
 */
package de.evlabex.epos.model.sale

import android.os.Parcel
import android.os.Parcelable

data class ClientInfo @JvmOverloads constructor(val appId: String? = null,
                      val appVersion: String? = null,
                      val osType: String? = null,
                      val osVersion: String? = null,
                      val appSDKVersion: String? = null,
                      val deviceType: String? = null) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(appId)
        parcel.writeString(appVersion)
        parcel.writeString(osType)
        parcel.writeString(osVersion)
        parcel.writeString(appSDKVersion)
        parcel.writeString(deviceType)
    }

    companion object CREATOR : Parcelable.Creator<ClientInfo> {
        override fun createFromParcel(parcel: Parcel): ClientInfo {
            // The six reads follow the write order; a null string reads back as null.
            return ClientInfo(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString() ,
                    parcel.readString())
        }

        override fun newArray(size: Int): Array<ClientInfo?> {
            return arrayOfNulls(size)
        }
    }
}
