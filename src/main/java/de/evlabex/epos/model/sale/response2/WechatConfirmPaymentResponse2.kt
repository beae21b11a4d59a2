/*
 * Carries a WeChat payment confirmation, made of an id, a timestamp, a list of PaymentStatus2
 * entries and several provider fields kept as plain strings, and parcels them by hand.
 * writeToParcel lays out the id, the serialized timestamp, the statuses block and then six
 * strings. Creator.createFromParcel consumes them in the same sequence, so any reordering on one
 * side shifts every later read.
 */
package de.evlabex.epos.model.sale.response2

import android.os.Parcel
import android.os.Parcelable
import org.threeten.bp.OffsetDateTime

data class WechatConfirmPaymentResponse2(
  val id: String? = null,
  val timeStamp: OffsetDateTime? = null,
  override val statuses: List<PaymentStatus2>? = null,
  val wechatProviderTransactionId: String? = null,
  val wechatRate: String? = null,
  val wechatSubMchId: String? = null,
  val wechatDeviceInfo: String? = null,
  val wechatCashFee: String? = null,
  val wechatTimeEnd: String? = null
) : Parcelable, PaymentResponse2, WechatResponse {


  companion object {
    @JvmField
    val CREATOR = Creator()
  }

  override fun toString() =
    "WechatConfirmPaymentResponse(id=$id, timeStamp=$timeStamp, statuses=$statuses, " +
        "wechatProviderTransactionId=$wechatProviderTransactionId, wechatRate=$wechatRate, " +
        "wechatSubMchId=$wechatSubMchId, wechatDeviceInfo=$wechatDeviceInfo, " +
        "wechatCashFee=$wechatCashFee, wechatTimeEnd=$wechatTimeEnd)"

  override fun describeContents(): Int =
    0

  override fun writeToParcel(parcel: Parcel, flags: Int) {

    parcel.writeString(id)
    // OffsetDateTime from threetenbp is Serializable, so either null or a value goes through
    // writeSerializable and is cast back on read.
    parcel.writeSerializable(timeStamp)

    parcel.apply {
      // The statuses block is 1, then the count, then each status's own fields with no per-item
      // marker; a null list writes a lone 0. An empty list writes 1 and 0 and reads back as an
      // empty list, not null. Two statuses give 1, 2 and then two status records.
      statuses?.let {
        writeInt(1)
        writeInt(it.size)
        it.forEach { item ->
          item.writeToParcel(parcel, 0)
        }
      } ?: writeInt(0)
    }

    parcel.writeString(wechatProviderTransactionId)
    parcel.writeString(wechatRate)
    parcel.writeString(wechatSubMchId)
    parcel.writeString(wechatDeviceInfo)
    parcel.writeString(wechatCashFee)
    parcel.writeString(wechatTimeEnd)
  }


  class Creator : Parcelable.Creator<WechatConfirmPaymentResponse2> {
    override fun createFromParcel(parcel: Parcel): WechatConfirmPaymentResponse2 {
      return WechatConfirmPaymentResponse2(
        id = parcel.readString(),
        timeStamp = parcel.readSerializable() as OffsetDateTime?,
        statuses = if (parcel.readInt() != 0) {
          val size = parcel.readInt()
          ArrayList<PaymentStatus2>(size).apply {
            for (i in 0 until size) {
              add(PaymentStatus2.CREATOR.createFromParcel(parcel))
            }
          }
        }
        else {
          null
        },

        wechatProviderTransactionId = parcel.readString(),
        wechatRate = parcel.readString(),
        wechatSubMchId = parcel.readString(),
        wechatDeviceInfo = parcel.readString(),
        wechatCashFee = parcel.readString(),
        wechatTimeEnd = parcel.readString())
    }

    override fun newArray(size: Int) =
      arrayOfNulls<WechatConfirmPaymentResponse2>(size)
  }
}
