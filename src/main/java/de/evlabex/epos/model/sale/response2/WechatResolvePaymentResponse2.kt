/*
 * Holds the result of resolving a WeChat payment and carries it through an Android Parcel.
 * writeToParcel writes the fields in a fixed order, and ResolvePaymentCreator.createFromParcel
 * reads them back in exactly that order. The two must change together: a field added, removed or
 * moved in one but not the other shifts every later read. equals, hashCode and toString cover all
 * nine constructor properties.
 */
package de.evlabex.epos.model.sale.response2

import android.os.Parcel
import android.os.Parcelable

import org.threeten.bp.OffsetDateTime

class WechatResolvePaymentResponse2(
  val id: String? = null,
  val timeStamp: OffsetDateTime? = null,
  override val statuses: List<PaymentStatus2>? = null,
  val wechatProviderTransactionId: String? = null,
  val wechatRate: String? = null,
  val wechatSubMchId: String? = null,
  val wechatDeviceInfo: String? = null,
  val wechatCashFee: String? = null,
  val wechatTimeEnd: String? = null
) : PaymentResponse2, WechatResponse {

    /**
     * Rebuilds an instance from the layout that writeToParcel produces. Android reaches it through
     * CREATOR.
     */
    class ResolvePaymentCreator : Parcelable.Creator<WechatResolvePaymentResponse2> {
        override fun createFromParcel(source: Parcel): WechatResolvePaymentResponse2 {
            val transactionId: String? = source.readString()
            val timeStamp: OffsetDateTime? = source.readSerializable() as OffsetDateTime?

            var statuses: ArrayList<PaymentStatus2>? = null
            if (source.readInt() != 0) { // presence flag, followed by the element count
                val statusCount = source.readInt()
                // Pre-sized with the written count. A flag of 1 with a count of 0 comes back as an
                // empty list, not null.
                statuses = ArrayList(statusCount)
                for (i in 0 until statusCount) {
                    statuses.add(PaymentStatus2.CREATOR.createFromParcel(source) as PaymentStatus2)
                }
            }

            // The six WeChat strings follow the status block in the same order writeToParcel uses.
            // readString returns null wherever null was written.
            val wechatProviderTransactionId: String? = source.readString()
            val wechatRate: String? = source.readString()
            val wechatSubMchId: String? = source.readString()
            val wechatDeviceInfo: String? = source.readString()
            val wechatCashFee: String? = source.readString()
            val wechatTimeEnd: String? = source.readString()

            // Arguments are positional, so the first value read becomes id and the order must
            // match the constructor.
            return WechatResolvePaymentResponse2(
                transactionId,
                timeStamp,
                statuses,
                wechatProviderTransactionId,
                wechatRate,
                wechatSubMchId,
                wechatDeviceInfo,
                wechatCashFee,
                wechatTimeEnd
            )
        }

        /**
         * Android uses this to allocate typed arrays, and every slot starts as null.
         */
        override fun newArray(size: Int): Array<WechatResolvePaymentResponse2?> {
            return arrayOfNulls(size)
        }

    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<WechatResolvePaymentResponse2> = ResolvePaymentCreator()

    }

    /**
     * Zero, because no file descriptors are written into the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeSerializable(timeStamp)
        // The presence flag comes before the count so that null and empty stay distinct. Null
        // writes a single 0, while a list of two statuses writes 1, then 2, then the two status
        // records.
        if (statuses != null) {
            dest.writeInt(1)
            dest.writeInt(statuses.size)
            for (status in statuses) {
                // Each status writes itself inline, and the reader relies on
                // PaymentStatus2.CREATOR consuming exactly these bytes.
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
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is WechatResolvePaymentResponse2) return false

        if (id != other.id) return false
        if (timeStamp != other.timeStamp) return false
        // List equality compares element by element, so the order of the statuses matters.
        if (statuses != other.statuses) return false
        if (wechatProviderTransactionId != other.wechatProviderTransactionId) return false
        if (wechatRate != other.wechatRate) return false
        if (wechatSubMchId != other.wechatSubMchId) return false
        if (wechatDeviceInfo != other.wechatDeviceInfo) return false
        if (wechatCashFee != other.wechatCashFee) return false
        if (wechatTimeEnd != other.wechatTimeEnd) return false

        return true
    }

    override fun hashCode(): Int {
        // Folds each field in with the multiplier 31, using 0 for null. If only id is non-null,
        // the result is id.hashCode() times 31 to the eighth power, wrapping on Int overflow.
        var result = id?.hashCode() ?: 0
        result = 31 * result + (timeStamp?.hashCode() ?: 0)
        result = 31 * result + (statuses?.hashCode() ?: 0)
        result = 31 * result + (wechatProviderTransactionId?.hashCode() ?: 0)
        result = 31 * result + (wechatRate?.hashCode() ?: 0)
        result = 31 * result + (wechatSubMchId?.hashCode() ?: 0)
        result = 31 * result + (wechatDeviceInfo?.hashCode() ?: 0)
        result = 31 * result + (wechatCashFee?.hashCode() ?: 0)
        result = 31 * result + (wechatTimeEnd?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "WechatResolvePaymentResponse(id=$id, timeStamp=$timeStamp, statuses=$statuses, wechatProviderTransactionId=$wechatProviderTransactionId, wechatRate=$wechatRate, wechatSubMchId=$wechatSubMchId, wechatDeviceInfo=$wechatDeviceInfo, wechatCashFee=$wechatCashFee, wechatTimeEnd=$wechatTimeEnd)"
    }

}
