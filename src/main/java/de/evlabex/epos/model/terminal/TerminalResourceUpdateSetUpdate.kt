/*
 * Groups optional update links for configuration, application and firmware into one parcelable.
 * writeToParcel writes each link as a presence flag followed by the link's own fields. CREATOR
 * reads them back in the same configuration, application, firmware order.
 */
package de.evlabex.epos.model.terminal

import android.os.Parcel
import android.os.Parcelable

data class TerminalResourceUpdateSetUpdate @JvmOverloads constructor(
        val configuration: TerminalResourceUpdateLink? = null,
        val application: TerminalResourceUpdateLink? = null,
        val firmware: TerminalResourceUpdateLink? = null
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The order of these three blocks is the parcel layout. Swapping any two would make the
        // reader assign, for example, the firmware link to application.
        if (configuration != null) {
            dest.writeInt(1)
            configuration.writeToParcel(dest, 0)
        } else dest.writeInt(0)
        if (application != null) {
            dest.writeInt(1)
            application.writeToParcel(dest, 0)
        } else dest.writeInt(0)
        if (firmware != null) {
            dest.writeInt(1)
            firmware.writeToParcel(dest, 0)
        } else dest.writeInt(0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TerminalResourceUpdateSetUpdate> = object : Parcelable.Creator<TerminalResourceUpdateSetUpdate> {
            // All three arguments are read through the same TerminalResourceUpdateLink.CREATOR, so
            // only their position tells them apart. A flag of 0 yields null without reading
            // further.
            override fun createFromParcel(source: Parcel): TerminalResourceUpdateSetUpdate = TerminalResourceUpdateSetUpdate(
                    if (source.readInt() != 0) TerminalResourceUpdateLink.CREATOR.createFromParcel(source) as TerminalResourceUpdateLink else null,
                    if (source.readInt() != 0) TerminalResourceUpdateLink.CREATOR.createFromParcel(source) as TerminalResourceUpdateLink else null,
                    if (source.readInt() != 0) TerminalResourceUpdateLink.CREATOR.createFromParcel(source) as TerminalResourceUpdateLink else null
            )
            override fun newArray(size: Int): Array<TerminalResourceUpdateSetUpdate?> = arrayOfNulls(size)
        }
    }
}
