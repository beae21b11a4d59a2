/*
 * Wraps one optional currency code so it can pass through an Android Parcel, written by
 * writeToParcel and read back by CurrencyRefCreator.
 */
package de.evlabex.epos.model.currency

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

@SuppressLint("ParcelCreator")
data class CurrencyRef(
    val code: String? = null
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {

        // writeString accepts null and readString returns it, so no presence flag is needed.
        parcel.writeString(code)
    }
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CurrencyRef> = CurrencyRefCreator()
    }

    class CurrencyRefCreator : Parcelable.Creator<CurrencyRef> {

        override fun createFromParcel(parcel: Parcel) = CurrencyRef(
            code = parcel.readString()
        )

        override fun newArray(size: Int) = arrayOfNulls<CurrencyRef>(size)
    }
}
