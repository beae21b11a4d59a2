/*
 * A parcelable reference carrying only an optional merchant category code, encoded as an int flag
 * followed by the code when one is present.
 */
package de.evlabex.epos.model.mcc

import android.os.Parcel
import android.os.Parcelable

/**
 * MCC code reference object.
 * @property mcc - MCC code.
 */
data class MccCodeRef(
        val mcc : Int? = null
) : Parcelable {
    companion object {

        @JvmField
        val CREATOR = MccCodeRefCreator()

    }
    override fun describeContents() = 0
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A non-null code writes 1 and then the code, and null writes a single 0. createFromParcel
        // reads the code only after a non-zero flag.
        parcel.writeInt(if (mcc != null) {
            parcel.writeInt(1)
            mcc
        } else 0)
    }
    class MccCodeRefCreator : Parcelable.Creator<MccCodeRef> {
        override fun createFromParcel(parcel: Parcel): MccCodeRef {
            val mcc = if (parcel.readInt() != 0) {
                parcel.readInt()
            } else null
            return MccCodeRef(mcc)
        }
        override fun newArray(size: Int): Array<MccCodeRef?> = arrayOfNulls(size)
    }
}
