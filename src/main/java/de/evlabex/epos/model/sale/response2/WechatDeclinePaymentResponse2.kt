/*
 * Carries a WeChat payment decline with the same shape as the confirm response: id, timestamp,
 * optional statuses and six provider strings, all parcelled by hand. Writer and Creator must agree
 * field for field. The parcel holds no names, so a mismatch silently misassigns every following
 * value.
 */
package de.evlabex.epos.model.sale.response2

import android.os.Parcel
import android.os.Parcelable
import org.threeten.bp.OffsetDateTime

data class WechatDeclinePaymentResponse2(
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
    "WechatDeclinePaymentResponse(id=$id, timeStamp=$timeStamp, statuses=$statuses, " +
        "wechatProviderTransactionId=$wechatProviderTransactionId, wechatRate=$wechatRate, " +
        "wechatSubMchId=$wechatSubMchId, wechatDeviceInfo=$wechatDeviceInfo, " +
        "wechatCashFee=$wechatCashFee, wechatTimeEnd=$wechatTimeEnd)"

  override fun describeContents(): Int =
    0

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(id)
    parcel.writeSerializable(timeStamp)

    parcel.apply {
      // A null list is marked by a single 0. Otherwise 1 and the size come before the entries, so
      // an empty list survives as empty rather than null.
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


  class Creator : Parcelable.Creator<WechatDeclinePaymentResponse2> {
    override fun createFromParcel(parcel: Parcel): WechatDeclinePaymentResponse2 {
      return WechatDeclinePaymentResponse2(
        id = parcel.readString(),
        timeStamp = parcel.readSerializable() as OffsetDateTime?,
        statuses = if (parcel.readInt() != 0) {
          val size = parcel.readInt()
          ArrayList<PaymentStatus2>(size).apply {
            for (i in 0 until size) {
              // Each entry is read through PaymentStatus2.CREATOR, mirroring the writer's direct
              // writeToParcel call, exactly size times before the provider strings begin.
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
      arrayOfNulls<WechatDeclinePaymentResponse2>(size)
  }
}
