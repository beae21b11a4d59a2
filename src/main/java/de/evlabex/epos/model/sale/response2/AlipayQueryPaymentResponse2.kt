/*
 * Holds the fields of an Alipay payment query result and supplies the Parcelable methods by hand
 * so it can be passed through Android Parcels. writeToParcel writes the fields in a fixed order,
 * and the CREATOR companion reads them back in that same order. Strings go as strings; the
 * timestamp and BigDecimal amounts go as Serializable. The status list goes as a presence flag, a
 * count, then each PaymentStatus2 through its own writer and creator. Adding, removing or
 * reordering a field in one method without the other shifts every later read.
 */
package de.evlabex.epos.model.sale.response2

import android.os.Parcel
import android.os.Parcelable

import java.math.BigDecimal

import org.threeten.bp.OffsetDateTime

/**
 * Every property is nullable and defaults to null, so an instance can be built with any subset of
 * fields.
 */
internal data class AlipayQueryPaymentResponse2(val id: String? = null,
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
                                        val gatewayReference: String? = null) : PaymentResponse,
        PaymentResponse2 {
    companion object CREATOR : Parcelable.Creator<AlipayQueryPaymentResponse2> {
        override fun createFromParcel(parcel: Parcel): AlipayQueryPaymentResponse2 {
            return AlipayQueryPaymentResponse2(
                    id = parcel.readString(),
                    timeStamp = parcel.readSerializable() as OffsetDateTime?,
                    statuses = if (parcel.readInt() != 0) {
                        var statusSize = parcel.readInt()
                        ArrayList<PaymentStatus2>(statusSize).apply {
                            // Counts down from the size, reading one status record per pass, so
                            // exactly statusSize records are taken from the parcel.
                            while(statusSize != 0) {
                                add(PaymentStatus2.CREATOR.createFromParcel(parcel))
                                statusSize -= 1
                            }
                        }
                    } else null,
                    alipayPayTime = parcel.readString(),
                    alipayTransId = parcel.readString(),
                    alipayBuyerLoginId = parcel.readString(),
                    exchangeRate = parcel.readSerializable() as BigDecimal?,
                    transAmountCny = parcel.readSerializable() as BigDecimal?,
                    merchantName = parcel.readString(),
                    terminalId = parcel.readString(),
                    alipayConsumerAccountId = parcel.readString(),
                    alipayCancelTime = parcel.readString(),
                    state = parcel.readString(),
                    refundAmountCny = parcel.readSerializable() as BigDecimal?,
                    refundExchangeRate = parcel.readSerializable() as BigDecimal?,
                    gatewayReference = parcel.readString()
            )
        }

        /**
         * Returns a typed array of nulls of the requested length.
         */
        override fun newArray(size: Int): Array<AlipayQueryPaymentResponse2?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * The label printed here is AlipayQueryPaymentResponse, not the class name, and every field is
     * listed in declaration order.
     */
    override fun toString(): String = "AlipayQueryPaymentResponse(id=$id, timeStamp=$timeStamp, statuses=$statuses, " +
            "alipayPayTime=$alipayPayTime, alipayTransId=$alipayTransId, alipayBuyerLoginId=$alipayBuyerLoginId, " +
            "exchangeRate=$exchangeRate, transAmountCny=$transAmountCny, merchantName=$merchantName, " +
            "terminalId=$terminalId, alipayConsumerAccountId=$alipayConsumerAccountId, " +
            "alipayCancelTime=$alipayCancelTime, state=$state, refundAmountCny=$refundAmountCny, " +
            "refundExchangeRate=$refundExchangeRate, gatewayReference=$gatewayReference)"

    /**
     * Zero means the parcel carries no special objects such as file descriptors.
     */
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeString(id)
        writeSerializable(timeStamp)
        // A null list writes only the single 0 flag; a present list writes 1, then its size, then
        // the elements.
        statuses?.let {
            writeInt(1)
            var statusSize = it.size
            writeInt(statusSize)
            while(statusSize != 0) {
                // it.size - statusSize walks the indices upward: for size 3 it visits 0, 1, 2.
                // Each status is written with flags 0.
                it[it.size - statusSize].writeToParcel(this, 0)
                statusSize -= 1
            }
        } ?: writeInt(0)
        // Each of these writes must stay in the order that createFromParcel reads them.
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
