/*
 * Wraps one nullable payment id so it can travel through an Android Parcel. CREATOR rebuilds it by
 * reading that single string back.
 */
package de.evlabex.epos.model.sale.sales.payment

import android.os.Parcel
import android.os.Parcelable

data class PaymentRef(
    val id: String? = null
) : Parcelable {

    /**
     * This must read in the same order that writeToParcel writes, so a null id comes back as null.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readString()
    )

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, i: Int) {
        parcel.writeString(id)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PaymentRef> {

            override fun createFromParcel(source: Parcel) = PaymentRef(source)

            override fun newArray(size: Int): Array<PaymentRef?> = arrayOfNulls(size)
        }
    }
}
