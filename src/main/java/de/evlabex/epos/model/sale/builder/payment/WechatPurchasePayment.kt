/*
 * WeChat purchase of an amount for a consumer identifier, with an optional callback URL.
 * PurchasePayment supplies the PURCHASE type and WechatPayment supplies the WECHAT method.
 */
package de.evlabex.epos.model.sale.builder.payment

import android.os.Parcel
import android.os.Parcelable
import java.math.BigDecimal

data class WechatPurchasePayment @JvmOverloads constructor(
    override val amount: BigDecimal,
    val consumerId: String,
    val notifyCallbackUrl: String? = null
) : PurchasePayment, WechatPayment {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Write order is amount, consumer, URL, and createFromParcel must read in exactly this
        // order.
        dest.writeSerializable(amount)
        dest.writeString(consumerId)
        dest.writeString(notifyCallbackUrl)
    }

    companion object {
        @JvmField
        val CREATOR = WechatPurchasePaymentCreator()
    }

    class WechatPurchasePaymentCreator : Parcelable.Creator<WechatPurchasePayment> {

        /**
         * consumerId is non-null, so a null read fails at the !!, while the URL may stay null.
         */
        override fun createFromParcel(parcel: Parcel) =
            WechatPurchasePayment(
                amount = parcel.readSerializable() as BigDecimal,
                consumerId = parcel.readString()!!,
                notifyCallbackUrl = parcel.readString()
            )

        override fun newArray(size: Int) =
            arrayOfNulls<WechatPurchasePayment?>(size)
    }
}
