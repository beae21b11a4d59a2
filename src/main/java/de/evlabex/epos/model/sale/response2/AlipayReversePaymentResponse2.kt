/*
 * Carries the result of reversing an Alipay payment and moves it between Android components as a
 * Parcelable. writeToParcel writes the fields in constructor order, and the nested creator reads
 * them back in exactly that order. A field added, removed or reordered on one side but not the
 * other shifts every later read. Strings go through writeString, while the timestamp and the
 * BigDecimal amounts and rates go through Java serialization. The status list is written as a
 * presence flag, then a count, then each PaymentStatus2 in turn.
 */
package de.evlabex.epos.model.sale.response2

import android.os.Parcel
import android.os.Parcelable
import java.math.BigDecimal
import org.threeten.bp.OffsetDateTime

data class AlipayReversePaymentResponse2(
        val id: String? = null,
        val timeStamp: OffsetDateTime? = null,
        override val statuses: List<PaymentStatus2>? = null,
        val alipayPayTime: String? = null,
        val alipayTransId: String? = null,
        val alipayBuyerLoginId: String? = null,
        val exchangeRate: BigDecimal? = null,
        val transAmountCny: BigDecimal? = null,
        val merchantName: String? = null,
        val terminalId: String? = null,
        val alipayConsumerAccountId: String? = null,
        val alipayCancelTime: String? = null,
        val state: String? = null,
        val refundAmountCny: BigDecimal? = null,
        val refundExchangeRate: BigDecimal? = null,
        val gatewayReference: String? = null) : AlipayResponse, VoidResponse {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AlipayReversePaymentResponse2> = AlipayReversePaymentResponseCreator()
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Prints the name without the 2 suffix and replaces the data-class default output.
     */
    override fun toString(): String {
        return "AlipayReversePaymentResponse(id=$id, timeStamp=$timeStamp, statuses=$statuses, " +
                "alipayPayTime=$alipayPayTime, alipayTransId=$alipayTransId, " +
                "alipayBuyerLoginId=$alipayBuyerLoginId, exchangeRate=$exchangeRate, " +
                "transAmountCny=$transAmountCny, merchantName=$merchantName, terminalId=$terminalId, " +
                "alipayConsumerAccountId=$alipayConsumerAccountId, alipayCancelTime=$alipayCancelTime, " +
                "state=$state, refundAmountCny=$refundAmountCny, refundExchangeRate=$refundExchangeRate, " +
                "gatewayReference=$gatewayReference)"
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            writeString(id)
            // OffsetDateTime and BigDecimal are Serializable, so both a value and null round-trip
            // through writeSerializable and readSerializable.
            writeSerializable(timeStamp)
            // statuses: presence flag, then size and entries
            statuses?.let {
                // For example, two statuses write 1, then 2, then both entries. A null list writes
                // only 0, and an empty list writes 1 then 0.
                writeInt(1)
                writeInt(statuses.size)
                statuses.forEach { status ->
                    status.writeToParcel(dest, 0)
                }
            } ?: run { writeInt(0) }
            writeString(alipayPayTime)
            writeString(alipayTransId)
            writeString(alipayBuyerLoginId)
            writeSerializable(exchangeRate)
            writeSerializable(transAmountCny)
            writeString(merchantName)
            writeString(terminalId)
            writeString(alipayConsumerAccountId)
            writeString(alipayCancelTime)
            writeString(state)
            writeSerializable(refundAmountCny)
            writeSerializable(refundExchangeRate)
            writeString(gatewayReference)
        }
    }

    class AlipayReversePaymentResponseCreator : Parcelable.Creator<AlipayReversePaymentResponse2> {
        override fun createFromParcel(source: Parcel): AlipayReversePaymentResponse2 {
            return AlipayReversePaymentResponse2(
                    source.readString(),
                    source.readSerializable() as OffsetDateTime?,
                    if (source.readInt() == 0) {
                        null
                    } else {
                        (0 until source.readInt()).map {
                            PaymentStatus2.CREATOR.createFromParcel(source)
                        }
                    },
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readSerializable() as BigDecimal?,
                    source.readSerializable() as BigDecimal?,
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readSerializable() as BigDecimal?,
                    source.readSerializable() as BigDecimal?,
                    source.readString()
            )
        }

        /**
         * Called when arrays of this type are unparcelled, and every slot starts as null.
         */
        override fun newArray(size: Int): Array<AlipayReversePaymentResponse2?> {
            return arrayOfNulls(size)
        }

    }
}
