/*
 * Holds the result of reversing a WeChat payment and carries it through an Android Parcel. Its
 * layout is the same as the resolve response, with gatewayReference written and read last, after
 * the six WeChat strings. writeToParcel and ReversePaymentCreator.createFromParcel share one
 * order, and any mismatch shifts every later read. gatewayReference is private, but it still
 * travels through the parcel and takes part in equals, hashCode and toString.
 */
package de.evlabex.epos.model.sale.response2

import android.os.Parcel
import android.os.Parcelable

import org.threeten.bp.OffsetDateTime

class WechatReversePaymentResponse2(
  val id: String? = null,
  val timeStamp: OffsetDateTime? = null,
  override val statuses: List<PaymentStatus2>? = null,
  val wechatProviderTransactionId: String? = null,
  val wechatRate: String? = null,
  val wechatSubMchId: String? = null,
  val wechatDeviceInfo: String? = null,
  val wechatCashFee: String? = null,
  val wechatTimeEnd: String? = null,
  private val gatewayReference: String? = null
) : VoidResponse, WechatResponse {

    /**
     * Reads back exactly what writeToParcel produced. Android reaches it through CREATOR.
     */
    class ReversePaymentCreator : Parcelable.Creator<WechatReversePaymentResponse2> {
        override fun createFromParcel(source: Parcel): WechatReversePaymentResponse2 {
            val transactionId: String? = source.readString()
            val timeStamp: OffsetDateTime? = source.readSerializable() as OffsetDateTime?

            var statuses: ArrayList<PaymentStatus2>? = null
            if (source.readInt() != 0) { // presence flag, followed by the element count
                val statusCount = source.readInt()
                // A flag of 0 leaves statuses null, while a flag of 1 with a count of 0 yields an
                // empty list, so the two cases stay apart.
                statuses = ArrayList(statusCount)
                for (i in 0 until statusCount) {
                    statuses.add(PaymentStatus2.CREATOR.createFromParcel(source) as PaymentStatus2)
                }
            }

            val wechatProviderTransactionId: String? = source.readString()
            val wechatRate: String? = source.readString()
            val wechatSubMchId: String? = source.readString()
            val wechatDeviceInfo: String? = source.readString()
            val wechatCashFee: String? = source.readString()
            val wechatTimeEnd: String? = source.readString()
            // Read last because it is written last. Reading it any earlier would swap it with one
            // of the WeChat strings.
            val gatewayReference: String? = source.readString()

            // Arguments are positional, so the value read as transactionId becomes id.
            return WechatReversePaymentResponse2(
                transactionId,
                timeStamp,
                statuses,
                wechatProviderTransactionId,
                wechatRate,
                wechatSubMchId,
                wechatDeviceInfo,
                wechatCashFee,
                wechatTimeEnd,
                gatewayReference
            )
        }

        /**
         * Android uses this to allocate typed arrays, and every slot starts as null.
         */
        override fun newArray(size: Int): Array<WechatReversePaymentResponse2?> {
            return arrayOfNulls(size)
        }

    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<WechatReversePaymentResponse2> = ReversePaymentCreator()

    }

    /**
     * Zero, because the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeSerializable(timeStamp)
        // For three statuses this writes 1, then 3, then the three status records. For null it
        // writes only 0.
        if (statuses != null) {
            dest.writeInt(1)
            dest.writeInt(statuses.size)
            for (status in statuses) {
                // Each status is written with flags 0, whatever flags this call received.
                status.writeToParcel(dest, 0)
            }
        } else {
            dest.writeInt(0)
        }
        dest.writeString(wechatProviderTransactionId)
        dest.writeString(wechatRate)
        dest.writeString(wechatSubMchId)
        dest.writeString(wechatDeviceInfo)
        dest.writeString(wechatCashFee)
        dest.writeString(wechatTimeEnd)
        // Written after every WeChat field, matching the final read in createFromParcel.
        dest.writeString(gatewayReference)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is WechatReversePaymentResponse2) return false

        if (id != other.id) return false
        if (timeStamp != other.timeStamp) return false
        if (statuses != other.statuses) return false
        if (wechatProviderTransactionId != other.wechatProviderTransactionId) return false
        if (wechatRate != other.wechatRate) return false
        if (wechatSubMchId != other.wechatSubMchId) return false
        if (wechatDeviceInfo != other.wechatDeviceInfo) return false
        if (wechatCashFee != other.wechatCashFee) return false
        if (wechatTimeEnd != other.wechatTimeEnd) return false
        // gatewayReference counts toward equality, so two reversals that differ only there are
        // unequal.
        if (gatewayReference != other.gatewayReference) return false

        return true
    }

    override fun hashCode(): Int {
        // Null fields add 0 at each step. If only gatewayReference is non-null, the result is
        // simply its hashCode, because it is folded in last with no later multiplication.
        var result = id?.hashCode() ?: 0
        result = 31 * result + (timeStamp?.hashCode() ?: 0)
        result = 31 * result + (statuses?.hashCode() ?: 0)
        result = 31 * result + (wechatProviderTransactionId?.hashCode() ?: 0)
        result = 31 * result + (wechatRate?.hashCode() ?: 0)
        result = 31 * result + (wechatSubMchId?.hashCode() ?: 0)
        result = 31 * result + (wechatDeviceInfo?.hashCode() ?: 0)
        result = 31 * result + (wechatCashFee?.hashCode() ?: 0)
        result = 31 * result + (wechatTimeEnd?.hashCode() ?: 0)
        result = 31 * result + (gatewayReference?.hashCode() ?: 0)
        return result
    }

    /**
     * The text includes the private gatewayReference along with every public field.
     */
    override fun toString(): String {
        return "WechatReversePaymentResponse(id=$id, timeStamp=$timeStamp, statuses=$statuses, wechatProviderTransactionId=$wechatProviderTransactionId, wechatRate=$wechatRate, wechatSubMchId=$wechatSubMchId, wechatDeviceInfo=$wechatDeviceInfo, wechatCashFee=$wechatCashFee, wechatTimeEnd=$wechatTimeEnd, gatewayReference=$gatewayReference)"
    }

}
