/*
 * Represents one metadata property and value pair, both nullable strings, and makes it Parcelable.
 * writeToParcel and MetadataEntryCreator must keep the same field order for a parcelled entry to
 * come back unchanged.
 */
package de.evlabex.epos.model.partner

import android.os.Parcel
import android.os.Parcelable

data class MetadataEntry @JvmOverloads constructor(val property: String? = null,
                                                   val value: String? = null) : Parcelable {

    //************************************ Parcel ************************************

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(this.property)
        parcel.writeString(this.value)
    }

    class MetadataEntryCreator : Parcelable.Creator<MetadataEntry> {
        override fun createFromParcel(`in`: Parcel): MetadataEntry {
            // Reads property before value, mirroring writeToParcel. Null strings survive the round
            // trip because Parcel records null strings explicitly.
            return MetadataEntry(`in`.readString(), `in`.readString())
        }

        override fun newArray(size: Int): Array<MetadataEntry?> {
            return arrayOfNulls(size)
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<MetadataEntry> = MetadataEntryCreator()
    }
}
