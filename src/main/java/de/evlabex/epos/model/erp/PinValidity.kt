/*
 * Wraps an optional PIN check result for Parcel transport, storing the enum by its constant name
 * behind a 1/0 presence flag.
 */
package de.evlabex.epos.model.erp

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

@SuppressLint("ParcelCreator")
data class PinValidity(
    val status: PinValidityStatus? = null
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {

        status?.let {
            parcel.writeInt(1)
            parcel.writeString(it.name)
        } ?: parcel.writeInt(0)
    }
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PinValidity> = PinValidityCreator()
    }

    class PinValidityCreator : Parcelable.Creator<PinValidity> {

        override fun createFromParcel(parcel: Parcel) = PinValidity(
            status = if (parcel.readInt() != 0) PinValidityStatus.valueOf(parcel.readString()!!) else null
        )

        override fun newArray(size: Int) = arrayOfNulls<PinValidity>(size)
    }
}
