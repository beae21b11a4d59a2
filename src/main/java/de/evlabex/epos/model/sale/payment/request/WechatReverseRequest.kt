/*
 * Immutable Parcelable Wechat reversal request holding only an optional original transaction id,
 * typed as ReverseRequest2 and ReferenceTransactionRequest.
 */
package de.evlabex.epos.model.sale.payment.request

import android.os.Parcel
import android.os.Parcelable

data class WechatReverseRequest (
    val originalTransactionId: String? = null
) : ReverseRequest2, ReferenceTransactionRequest {
    override fun describeContents() = 0

    override fun toString() =
        "WechatReversePaymentRequest(originalTransactionId=" + originalTransactionId + ")"

    /**
     * A single nullable string is the entire parcel form, and createFromParcel passes it straight
     * back to the constructor.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(originalTransactionId)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<WechatReverseRequest> {
            override fun createFromParcel(parcel: Parcel) =
                WechatReverseRequest(parcel.readString())

            override fun newArray(size: Int) = arrayOfNulls<WechatReverseRequest>(size)
        }
    }
}
