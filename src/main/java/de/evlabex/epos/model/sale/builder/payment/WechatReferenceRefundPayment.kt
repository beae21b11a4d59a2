/*
 * Holds a Wechat refund of an amount against an earlier transaction id and carries it through
 * Android Parcels. writeToParcel and the creator must keep one field order: amount as a
 * Serializable, then the id.
 */
package de.evlabex.epos.model.sale.builder.payment

import android.os.Parcel
import android.os.Parcelable
import java.math.BigDecimal

data class WechatReferenceRefundPayment(override val amount: BigDecimal, override val originalTransactionId: String) : ReferenceRefundPayment, WechatPayment {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeSerializable(amount)
            writeString(originalTransactionId)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<WechatReferenceRefundPayment> = ReferenceRefundPaymentCreator()
    }

    class ReferenceRefundPaymentCreator : Parcelable.Creator<WechatReferenceRefundPayment> {
        override fun newArray(size: Int): Array<WechatReferenceRefundPayment?> = arrayOfNulls(size)

        /**
         * Reads in write order; the cast or the !! throws if the parcel was not written by
         * writeToParcel above.
         */
        override fun createFromParcel(source: Parcel) =
            WechatReferenceRefundPayment(source.readSerializable() as BigDecimal, source.readString()!!)
    }
}
