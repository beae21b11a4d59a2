/*
 * Parcels a terminal type: vendor and model as strings, an optional capabilities template behind a
 * presence flag, and an optional list of AID configurations. The reader mirrors the writer field
 * by field and keeps a null list distinct from an empty one.
 */
package de.evlabex.epos.model.terminal

import android.os.Parcel
import android.os.Parcelable
import de.evlabex.epos.model.configuration.AidConfiguration
import de.evlabex.epos.model.configuration.TerminalCapabilitiesTemplate

data class TerminalType @JvmOverloads constructor(
        val vendor: String? = null,
        val model: String? = null,
        val terminalCapabilitiesTemplate: TerminalCapabilitiesTemplate? = null,
        val aidConfigurations: List<AidConfiguration>? = null
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(vendor)
        dest.writeString(model)
        if (terminalCapabilitiesTemplate != null) {
            dest.writeInt(1)
            terminalCapabilitiesTemplate.writeToParcel(dest, 0)
        } else dest.writeInt(0)
        // A null list writes only flag 0. A present list writes flag 1, its size, then each
        // element, so an empty list writes 1 then 0 and round-trips as empty rather than null.
        if (aidConfigurations != null) {
            dest.writeInt(1)
            dest.writeInt(aidConfigurations.size)
            aidConfigurations.forEach { it.writeToParcel(dest, 0) }
        } else dest.writeInt(0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TerminalType> = object : Parcelable.Creator<TerminalType> {
            override fun createFromParcel(source: Parcel): TerminalType = TerminalType(
                    source.readString(),
                    source.readString(),
                    if (source.readInt() != 0) TerminalCapabilitiesTemplate.CREATOR.createFromParcel(source) as TerminalCapabilitiesTemplate else null,
                    if (source.readInt() != 0) {
                        // The size is read before the elements and serves as both the initial
                        // capacity and the loop count. For example, a size of 2 reads exactly two
                        // AidConfiguration records.
                        val size = source.readInt()
                        ArrayList<AidConfiguration>(size).apply {
                            (0 until size).forEach { _ ->
                                add(AidConfiguration.CREATOR.createFromParcel(source) as AidConfiguration)
                            }
                        }
                    } else null
            )
            override fun newArray(size: Int): Array<TerminalType?> = arrayOfNulls(size)
        }
    }
}
