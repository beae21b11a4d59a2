/*
 * Holds the fields of a WeChat query payment result and lets them cross an Android Parcel.
 * writeToParcel emits the values in one fixed sequence, and CREATOR.createFromParcel consumes them
 * in that same sequence, so adding or reordering a field means editing both. The status list is
 * handed to PaymentStatus2 one element at a time.
 */
package de.evlabex.epos.model.sale.response2

import android.os.Parcel
import android.os.Parcelable
import org.threeten.bp.OffsetDateTime

data class WechatQueryPaymentResponse2(val id: String? = null,
                                       val timeStamp: OffsetDateTime? = null,
                                       override val statuses: List<PaymentStatus2>? = null,
                                       val wechatProviderTransactionId: String? = null,
                                       val wechatRate: String? = null,
                                       val wechatSubMchId: String? = null,
                                       val wechatDeviceInfo: String? = null,
                                       val wechatCashFee: String? = null,
                                       val wechatTimeEnd: String? = null) : PaymentResponse2, WechatResponse {
    override fun describeContents(): Int = 0

    /**
     * Overrides the generated data-class text, and the label leaves out the 2 at the end of the
     * class name. equals and hashCode are still generated from all nine properties.
     */
    override fun toString(): String =
            "WechatQueryPaymentResponse(id=$id, timeStamp=$timeStamp, statuses=$statuses, " +
                    "wechatProviderTransactionId=$wechatProviderTransactionId, wechatRate=$wechatRate, " +
                    "wechatSubMchId=$wechatSubMchId, wechatDeviceInfo=$wechatDeviceInfo, " +
                    "wechatCashFee=$wechatCashFee, wechatTimeEnd=$wechatTimeEnd)"

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(this.id)
        parcel.writeSerializable(this.timeStamp)
        // The leading int tells null from empty: null writes 0 and reads back as null, while an
        // empty list writes 1, 0 and reads back as an empty ArrayList.
        statuses?.let {
            parcel.writeInt(1)
            parcel.writeInt(it.size)
            it.forEach { it.writeToParcel(parcel, 0) }
        } ?: parcel.writeInt(0)

        // These strings are read back purely by position, so their order here must match the six
        // readString calls in createFromParcel.
        parcel.writeString(this.wechatProviderTransactionId)
        parcel.writeString(this.wechatRate)
        parcel.writeString(this.wechatSubMchId)
        parcel.writeString(this.wechatDeviceInfo)
        parcel.writeString(this.wechatCashFee)
        parcel.writeString(this.wechatTimeEnd)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<WechatQueryPaymentResponse2> = object : Parcelable.Creator<WechatQueryPaymentResponse2> {
            override fun createFromParcel(source: Parcel): WechatQueryPaymentResponse2 {
                return WechatQueryPaymentResponse2(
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

            override fun newArray(size: Int): Array<WechatQueryPaymentResponse2?> {
                return arrayOfNulls(size)
            }
        }
    }
}
