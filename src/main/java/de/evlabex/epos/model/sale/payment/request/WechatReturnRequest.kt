/*
 * Deprecated Wechat return request carrying only an optional amount, which overrides
 * LegacyRefundRequest.amount. The class is also a ReferenceTransactionRequest.
 */
package de.evlabex.epos.model.sale.payment.request

import android.os.Parcel
import android.os.Parcelable
import java.math.BigDecimal

@Deprecated("Deprecated class, do not use it. Use RefundPaymentRequest instead.")
data class WechatReturnRequest(override val amount: BigDecimal? = null): LegacyRefundRequest, ReferenceTransactionRequest {

    override fun describeContents() = 0

    override fun toString() = "WechatReturnPaymentRequest(amount=" + amount + ")"

    /**
     * The whole parcel is the amount as a Serializable; a null amount comes back as null through
     * the nullable cast in createFromParcel.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeSerializable(amount)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<WechatReturnRequest> {
            override fun createFromParcel(parcel: Parcel) =
                WechatReturnRequest(parcel.readSerializable() as BigDecimal?)

            override fun newArray(size: Int) = arrayOfNulls<WechatReturnRequest>(size)
        }
    }
}
