/*
 * Immutable Parcelable Wechat purchase request with an optional amount, consumer id and notify
 * URL, typed as AmountRequest and ReferenceTransactionRequest. Its parcel form is those three
 * values in order, with no presence flags. Nulls survive because the Serializable and string
 * readers return null for them.
 */
package de.evlabex.epos.model.sale.payment.request

import android.os.Parcel
import android.os.Parcelable
import java.math.BigDecimal

data class WechatPurchaseRequest (
    val amount: BigDecimal? = null,
    val consumerId: String? = null,
    val notifyUrl: String? = null
) : AmountRequest, ReferenceTransactionRequest {

    override fun describeContents() = 0

    override fun toString() =
        "WechatPurchasePaymentRequest(amount=" + amount + ", consumerId=" + consumerId + ", notifyUrl=" +
            notifyUrl + ")"

    /**
     * The order is amount, consumerId, notifyUrl, and createFromParcel reads strictly in this
     * sequence. Swapping the two string writes would silently exchange the consumer id and the
     * notify URL on the receiving side.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeSerializable(amount)
        dest.writeString(consumerId)
        dest.writeString(notifyUrl)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<WechatPurchaseRequest> {
            override fun createFromParcel(parcel: Parcel) =
                WechatPurchaseRequest(
                    parcel.readSerializable() as BigDecimal?,
                    parcel.readString(),
                    parcel.readString()
                )

            override fun newArray(size: Int) = arrayOfNulls<WechatPurchaseRequest>(size)
        }
    }
}
