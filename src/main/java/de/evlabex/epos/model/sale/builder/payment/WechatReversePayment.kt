/*
 * Holds a Wechat reversal that names only the original transaction id, and moves it through
 * Android Parcels as a single string.
 */
package de.evlabex.epos.model.sale.builder.payment

import android.os.Parcel
import android.os.Parcelable

data class WechatReversePayment(override val originalTransactionId: String) : ReversePayment, WechatPayment {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeString(originalTransactionId)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<WechatReversePayment> = ReversePaymentCreator()
    }

    class ReversePaymentCreator : Parcelable.Creator<WechatReversePayment> {
        override fun newArray(size: Int): Array<WechatReversePayment?> = arrayOfNulls(size)

        /**
         * The id is the only value written, so it is read first; !! throws if the parcel holds no
         * string there.
         */
        override fun createFromParcel(source: Parcel) =
            WechatReversePayment(source.readString()!!)
    }
}
