/*
 * Names a terminal model and vendor and parcels them as two nullable strings. The same format is
 * read back when it is nested inside a terminal's parcel.
 */
package de.evlabex.epos.model.sale.terminal

import android.os.Parcel
import android.os.Parcelable

data class TerminalType2(
        val model: String? = null,
        val vendor: String? = null
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(model)
        parcel.writeString(vendor)
    }

    class TerminalTypeCreator : Parcelable.Creator<TerminalType2> {
        override fun createFromParcel(`in`: Parcel): TerminalType2 {
            // Values are read in the order they were written, model then vendor. Swapping the two
            // writes would silently exchange the values.
            return TerminalType2(`in`.readString(), `in`.readString())
        }

        override fun newArray(size: Int): Array<TerminalType2?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TerminalType2> = TerminalTypeCreator()
    }
}
