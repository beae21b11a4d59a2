/*
 * Holds the fields of a WeChat purchase payment result and carries them through an Android Parcel.
 * writeToParcel writes the fields in a fixed order, and CREATOR.createFromParcel reads them back
 * in that same order, so the two must always change together. Each status in the list is written
 * and read by PaymentStatus2's own parcel code.
 */
package de.evlabex.epos.model.sale.response2

import android.os.Parcel
import android.os.Parcelable
import org.threeten.bp.OffsetDateTime

data class WechatPurchasePaymentResponse2(val id: String? = null,
                                          val timeStamp: OffsetDateTime? = null,
                                          override val statuses: List<PaymentStatus2>? = null,
                                          val wechatProviderTransactionId: String? = null,
                                          val wechatRate: String? = null,
                                          val wechatSubMchId: String? = null,
                                          val wechatDeviceInfo: String? = null,
                                          val wechatCashFee: String? = null,
                                          val wechatTimeEnd: String? = null) : RefundResponse, WechatResponse {

    /**
     * Zero means no special objects, such as file descriptors, are flagged for this content.
     */
    override fun describeContents(): Int = 0

    override fun toString(): String =
            "WechatPurchasePaymentResponse(id=$id, timeStamp=$timeStamp, statuses=$statuses, " +
                    "wechatProviderTransactionId=$wechatProviderTransactionId, wechatRate=$wechatRate, " +
                    "wechatSubMchId=$wechatSubMchId, wechatDeviceInfo=$wechatDeviceInfo, " +
                    "wechatCashFee=$wechatCashFee, wechatTimeEnd=$wechatTimeEnd)"

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(this.id)
        parcel.writeSerializable(this.timeStamp)
        // A presence flag keeps null and empty apart: null writes only 0, an empty list writes 1
        // then 0, and two statuses write 1, 2, then each status's own fields.
        statuses?.let {
            parcel.writeInt(1)
            parcel.writeInt(it.size)
            it.forEach { it.writeToParcel(parcel, 0) }
        } ?: parcel.writeInt(0)

        // The reader has no field tags and finds each string by its position alone, so these six
        // must keep this order.
        parcel.writeString(this.wechatProviderTransactionId)
        parcel.writeString(this.wechatRate)
        parcel.writeString(this.wechatSubMchId)
        parcel.writeString(this.wechatDeviceInfo)
        parcel.writeString(this.wechatCashFee)
        parcel.writeString(this.wechatTimeEnd)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<WechatPurchasePaymentResponse2> = object : Parcelable.Creator<WechatPurchasePaymentResponse2> {
            override fun createFromParcel(source: Parcel): WechatPurchasePaymentResponse2 {
                return WechatPurchasePaymentResponse2(
                        source.readString(),
                        source.readSerializable() as OffsetDateTime?,
                        if (0 != source.readInt()) {
                            val size = source.readInt()
                            ArrayList<PaymentStatus2>(size).apply {
                                for (itr in 0 until size) {
                                    add(PaymentStatus2.CREATOR.createFromParcel(source))
                                }
                            }
                        } else {
                            null
                        }
                        ,
                        source.readString(),
                        source.readString(),
                        source.readString(),
                        source.readString(),
                        source.readString(),
                        source.readString())
            }

            // Returns an array of the requested length filled with nulls, used when arrays of this
            // type are parceled.
            override fun newArray(size: Int): Array<WechatPurchasePaymentResponse2?> {
                return arrayOfNulls(size)
            }
        }
    }
}
