/*
 * Immutable Parcelable Wechat refund request with an optional amount and an optional original
 * transaction id. Both values override ReferenceAmountRequest, and the class also implements
 * ReferenceTransactionRequest.
 */
package de.evlabex.epos.model.sale.payment.request

import android.os.Parcel
import android.os.Parcelable
import java.math.BigDecimal

data class WechatRefundRequest(
    override val amount: BigDecimal? = null,
    override val originalTransactionId: String? = null
) :
    ReferenceAmountRequest, ReferenceTransactionRequest {

    override fun describeContents() = 0

    override fun toString() =
        "WechatReferenceRefundPaymentRequest(amount=" + amount + ", originalTransactionId=" +
            originalTransactionId + ")"

    /**
     * The amount is written as a Serializable and then the id as a string; createFromParcel reads
     * them in this order, so the two methods must change together.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeSerializable(amount)
        dest.writeString(originalTransactionId)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<WechatRefundRequest> {
            override fun createFromParcel(parcel: Parcel) =
                WechatRefundRequest(parcel.readSerializable() as BigDecimal?, parcel.readString())

            override fun newArray(size: Int) = arrayOfNulls<WechatRefundRequest>(size)
        }
    }
}
