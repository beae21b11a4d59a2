/*
 * Holds a merchant category code and its name and parcels them. The nullable int is stored as a
 * presence flag plus a value, because a Parcel int cannot itself be null.
 */
package de.evlabex.epos.model.mcc

import android.os.Parcel
import android.os.Parcelable

/**
 * MCC code object representing Merchant Category Code
 * @property mcc - MCC code.
 * @property name - Full name of the MCC code.
 */
data class MccCode @JvmOverloads constructor(
        val mcc : Int? = null,
        val name : String? = null
) : Parcelable {
    companion object {

        @JvmField
        val CREATOR = MccCodeCreator()

    }
    override fun describeContents() = 0
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The if-expression runs before the outer write, so a non-null mcc writes 1 and then the
        // value: 42 gives 1, 42. A null mcc writes only 0.
        parcel.writeInt(if (mcc != null) {
            parcel.writeInt(1)
            mcc
        } else 0)
        parcel.writeString(name)
    }
    class MccCodeCreator : Parcelable.Creator<MccCode> {
        override fun createFromParcel(parcel: Parcel): MccCode {
            // Reads the second int only when the flag is non-zero, mirroring writeToParcel.
            val mcc = if (parcel.readInt() != 0) {
                parcel.readInt()
            } else null
            val name = parcel.readString()
            return MccCode(mcc, name)
        }
        override fun newArray(size: Int): Array<MccCode?> = arrayOfNulls(size)
    }
}
