/*
 * Parcels a catalogue's id, name, description, optional version and discount string. The nullable
 * Long version is written behind an int flag, which createFromParcel reads first to decide whether
 * a long follows.
 */
package de.evlabex.epos.model.inventory

import android.os.Parcel
import android.os.Parcelable

data class Catalogue @JvmOverloads constructor(val id: String? = null, val name: String? = null, val description: String? = null, val version: Long? = null, val discount: String? = null) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(description)
        // A flag is needed because writeLong cannot encode null; for version 5 the parcel holds 1
        // then 5, for null it holds only 0.
        if (version != null) {
            parcel.writeInt(1)
            parcel.writeLong(version)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(discount)
    }

    override fun describeContents(): Int {
        return 0
    }

    class CatalogueCreator : Parcelable.Creator<Catalogue> {
        override fun createFromParcel(parcel: Parcel): Catalogue {
            // Arguments are evaluated left to right, matching the write order: three strings, the
            // flag, the optional long, then discount.
            return Catalogue(parcel.readString(), parcel.readString(), parcel.readString(), (if (parcel.readInt() != 0) parcel.readLong() else null) as Long?, parcel.readString())
        }

        override fun newArray(size: Int): Array<Catalogue?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Catalogue> = CatalogueCreator()
    }
}
