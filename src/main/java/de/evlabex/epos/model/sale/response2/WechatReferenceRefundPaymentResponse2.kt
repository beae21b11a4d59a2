/*
 * Holds the fields of a WeChat reference refund result and carries them through an Android Parcel.
 * The write and read sides share one positional layout: id, the timestamp as a Serializable, a
 * flagged status list, then six WeChat strings. Any mismatch between writeToParcel and CREATOR
 * would shift every later read.
 */
package de.evlabex.epos.model.sale.response2

import android.os.Parcel
import android.os.Parcelable
import org.threeten.bp.OffsetDateTime

data class WechatReferenceRefundPaymentResponse2(val id: String? = null,
                                                 val timeStamp: OffsetDateTime? = null,
                                                 override val statuses: List<PaymentStatus2>? = null,
                                                 val wechatProviderTransactionId: String? = null,
                                                 val wechatRate: String? = null,
                                                 val wechatSubMchId: String? = null,
                                                 val wechatDeviceInfo: String? = null,
                                                 val wechatCashFee: String? = null,
                                                 val wechatTimeEnd: String? = null) : ReversalResponse, WechatResponse {
    /**
     * Returns 0, the Parcelable value for content that holds no file descriptors.
     */
    override fun describeContents(): Int = 0

    override fun toString(): String =
            "WechatReferenceRefundPaymentResponse(id=$id, timeStamp=$timeStamp, statuses=$statuses, " +
                    "wechatProviderTransactionId=$wechatProviderTransactionId, wechatRate=$wechatRate, " +
                    "wechatSubMchId=$wechatSubMchId, wechatDeviceInfo=$wechatDeviceInfo, " +
                    "wechatCashFee=$wechatCashFee, wechatTimeEnd=$wechatTimeEnd)"

    /**
     * The flags argument is not passed on, and each status is written with 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(this.id)
        parcel.writeSerializable(this.timeStamp)
        // Example: a list of three statuses writes 1, then 3, then the fields of the three
        // statuses. A null list writes a single 0, so the reader skips straight to the strings.
        statuses?.let {
            parcel.writeInt(1)
            parcel.writeInt(it.size)
            it.forEach { it.writeToParcel(parcel, 0) }
        } ?: parcel.writeInt(0)

        parcel.writeString(this.wechatProviderTransactionId)
        parcel.writeString(this.wechatRate)
        parcel.writeString(this.wechatSubMchId)
        parcel.writeString(this.wechatDeviceInfo)
        parcel.writeString(this.wechatCashFee)
        parcel.writeString(this.wechatTimeEnd)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<WechatReferenceRefundPaymentResponse2> = object : Parcelable.Creator<WechatReferenceRefundPaymentResponse2> {
            override fun createFromParcel(source: Parcel): WechatReferenceRefundPaymentResponse2 {
                return WechatReferenceRefundPaymentResponse2(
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

            // Returns an array of the given length filled with nulls, as the Parcelable.Creator
            // contract requires.
            override fun newArray(size: Int): Array<WechatReferenceRefundPaymentResponse2?> {
                return arrayOfNulls(size)
            }
        }
    }
}
