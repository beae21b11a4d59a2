/*
 * Pairs an optional server timestamp with a version string and makes the pair Parcelable.
 * writeToParcel writes the timestamp as a Serializable and then the version, and ServerInfoCreator
 * reads them back in that order, so both sides must change together.
 */
package de.evlabex.epos.model.backend

import android.os.Parcel
import android.os.Parcelable
import org.threeten.bp.OffsetDateTime

data class ServerInfo @JvmOverloads constructor(
        val timestamp: OffsetDateTime? = null,
        val version: String? = null
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // A null timestamp or version is written as null and read back as null.
        dest.writeSerializable(timestamp)
        dest.writeString(version)
    }

    class ServerInfoCreator : Parcelable.Creator<ServerInfo> {
        override fun createFromParcel(p: Parcel): ServerInfo {
            return ServerInfo(p.readSerializable() as OffsetDateTime?, p.readString())
        }

        override fun newArray(size: Int): Array<ServerInfo?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ServerInfo> = ServerInfoCreator()
    }
}
