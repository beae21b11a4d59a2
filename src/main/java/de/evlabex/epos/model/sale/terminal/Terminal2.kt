/*
 * Describes a terminal by its optional type and serial number and parcels both. The type's own
 * parcel format is nested inside this one.
 */
package de.evlabex.epos.model.sale.terminal

import android.os.Parcel
import android.os.Parcelable

data class Terminal2(val terminalType: TerminalType2? = null, val serialNo: String? = null) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A leading int of 1 or 0 records whether a type follows, because a null type has no
        // object to call writeToParcel on.
        if (terminalType != null) {
            parcel.writeInt(1)
            terminalType.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(serialNo)
    }

    class TerminalCreator : Parcelable.Creator<Terminal2> {
        override fun createFromParcel(`in`: Parcel): Terminal2 {
            // Any nonzero flag means the type's fields come next and are read by its creator
            // before the serial number. A flag of 0 goes straight to the serial number.
            return Terminal2(if (`in`.readInt() != 0) TerminalType2.CREATOR.createFromParcel(`in`) else null, `in`.readString())
        }

        override fun newArray(size: Int): Array<Terminal2?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Terminal2> = TerminalCreator()
    }
}
