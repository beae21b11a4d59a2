/*
 * Stateless singleton ReturnableRequest2 whose parcel form is a single int flag.
 */
package de.evlabex.epos.model.sale.payment.request

import android.os.Parcel
import android.os.Parcelable

object EmptyPaymentRequest: ReturnableRequest2 {
    override fun describeContents() = 0

    /**
     * Always writes 1, so reading the parcel back yields this same singleton rather than a copy.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(1)
    }

    @JvmField
    val CREATOR = object : Parcelable.Creator<EmptyPaymentRequest?> {
        // Any non-zero flag returns the singleton and 0 returns null, which the nullable Creator
        // type permits.
        override fun createFromParcel(parcel: Parcel) =
            if (parcel.readInt()==0) null else EmptyPaymentRequest

        override fun newArray(size: Int) = arrayOfNulls<EmptyPaymentRequest>(size)
    }
}
