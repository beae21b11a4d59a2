/*
 * Holds an AID configuration (id, name, optional ChipApplication, string map) and flattens it into
 * an Android Parcel and back. writeToParcel and createFromParcel share one layout: two strings, a
 * flag plus the nested ChipApplication, then a flag, an entry count and the key/value strings.
 */
package de.evlabex.epos.model.configuration

import android.os.Parcel
import android.os.Parcelable

data class AidConfiguration @JvmOverloads constructor(
    val id: String? = null,
    val name: String? = null,
    val chipApplication: ChipApplication? = null,
    val items: Map<String, String>? = null
) : Parcelable {

    internal class AidConfigurationCreator : Parcelable.Creator<AidConfiguration> {
        override fun createFromParcel(parcel: Parcel): AidConfiguration {
            return AidConfiguration(
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() != 0) ChipApplication.CREATOR.createFromParcel(parcel) else null,
                if (parcel.readInt() != 0) parcel.readInt().let { mapSize ->
                    val map = LinkedHashMap<String?, String?>(mapSize)
                    // With a count of 0 the range 1..0 is empty, so an empty map comes back rather
                    // than null.
                    for (i in 1..mapSize) {
                        map[parcel.readString()] = parcel.readString()
                    }
                    @Suppress("UNCHECKED_CAST")
                    map as Map<String, String>
                } else null
            )
        }

        override fun newArray(size: Int): Array<AidConfiguration?> = arrayOfNulls(size)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)

        // Flag 1 tells the creator to read a nested ChipApplication; flag 0 alone means null.
        chipApplication?.let {
            parcel.writeInt(1)
            chipApplication.writeToParcel(parcel, 0)
        } ?: run {
            parcel.writeInt(0)
        }

        items?.let {
            parcel.writeInt(1)
            // The count goes first so the reader knows how many pairs follow; a two-entry map
            // writes 1, 2, then four strings, key before value.
            parcel.writeInt(it.size)
            items.forEach { mapEntry ->
                parcel.writeString(mapEntry.key)
                parcel.writeString(mapEntry.value)
            }
        } ?: run {
            parcel.writeInt(0)
        }
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AidConfiguration> = AidConfigurationCreator()
    }
}
