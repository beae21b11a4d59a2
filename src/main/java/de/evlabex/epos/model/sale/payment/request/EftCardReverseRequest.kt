/*
 * Immutable Parcelable reversal request holding only an optional original transaction id, typed as
 * both PurchaseRequest2 and ReverseRequest2.
 */
package de.evlabex.epos.model.sale.payment.request

import android.os.Parcel
import android.os.Parcelable

data class EftCardReverseRequest(
    val originalTransactionId: String? = null
) : PurchaseRequest2, ReverseRequest2 {
    override fun describeContents() = 0

    override fun toString() =
        "EftCardReversePaymentRequest(originalTransactionId=" + originalTransactionId + ")"

    /**
     * The parcel holds one nullable string, and createFromParcel rebuilds the request from exactly
     * that value.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(originalTransactionId)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<EftCardReverseRequest> {
            override fun createFromParcel(parcel: Parcel) =
                EftCardReverseRequest(parcel.readString())

            override fun newArray(size: Int) = arrayOfNulls<EftCardReverseRequest>(size)
        }
    }
}
