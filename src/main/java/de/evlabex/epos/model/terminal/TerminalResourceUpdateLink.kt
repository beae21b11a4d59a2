/*
 * Parcels a link to a resource update with its version and severity, writing the fields in the
 * exact order that CREATOR reads them.
 */
package de.evlabex.epos.model.terminal

import android.os.Parcel
import android.os.Parcelable

data class TerminalResourceUpdateLink @JvmOverloads constructor(
        val id: String? = null,
        val resourceUpdateVersion: String? = null,
        val severity: Severity? = null
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(resourceUpdateVersion)
        // Severity travels as its enum name behind a presence flag. On read, valueOf throws
        // IllegalArgumentException if the name matches no Severity constant.
        if (severity != null) {
            dest.writeInt(1)
            dest.writeString(severity.name)
        } else dest.writeInt(0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TerminalResourceUpdateLink> = object : Parcelable.Creator<TerminalResourceUpdateLink> {
            override fun createFromParcel(source: Parcel): TerminalResourceUpdateLink = TerminalResourceUpdateLink(
                    source.readString(),
                    source.readString(),
                    if (source.readInt() != 0) Severity.valueOf(source.readString()!!) else null
            )
            override fun newArray(size: Int): Array<TerminalResourceUpdateLink?> = arrayOfNulls(size)
        }
    }
}
