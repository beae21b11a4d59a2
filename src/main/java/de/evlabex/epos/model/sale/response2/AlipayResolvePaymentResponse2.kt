/*
 * Carries a payment record whose fields may all be null (identifiers, a timestamp, CNY amounts,
 * exchange rates, refund data and a list of statuses) and moves it across Android Parcel
 * boundaries. writeToParcel emits the fields in one fixed sequence, and
 * ResponseCreator.createFromParcel reads them back in exactly that sequence, so adding, removing
 * or reordering a field means changing both methods together. The status list is framed by a
 * presence flag and a count, unlike the other fields, which are written directly.
 */
package de.evlabex.epos.model.sale.response2

import android.os.Parcel
import android.os.Parcelable
import java.math.BigDecimal
import org.threeten.bp.OffsetDateTime

/**
 * Every property defaults to null, so callers can build an instance with any subset of fields, and
 * the parcel code never assumes a value is present.
 */
data class AlipayResolvePaymentResponse2(val id: String? = null,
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
                                         val gatewayReference: String? = null) : PaymentResponse, PaymentResponse2 {


    companion object {
        @JvmField
        val CREATOR = ResponseCreator()
    }

    /**
     * Returning 0 declares that the parcel holds no special objects such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return "AlipayResolvePaymentResponse(id=$id, timeStamp=$timeStamp, statuses=$statuses, " +
                "alipayPayTime=$alipayPayTime, alipayTransId=$alipayTransId, " +
                "alipayBuyerLoginId=$alipayBuyerLoginId, exchangeRate=$exchangeRate, " +
                "transAmountCny=$transAmountCny, merchantName=$merchantName, terminalId=$terminalId, " +
                "alipayConsumerAccountId=$alipayConsumerAccountId, alipayCancelTime=$alipayCancelTime, " +
                "state=$state, refundAmountCny=$refundAmountCny, refundExchangeRate=$refundExchangeRate, " +
                "gatewayReference=$gatewayReference)"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        // OffsetDateTime and BigDecimal go through writeSerializable, which also accepts null, so
        // no separate null flag is written for them.
        parcel.writeSerializable(timeStamp)
        // The leading 1 or 0 keeps a null list distinct from an empty one: an empty list writes 1
        // then 0, while null writes only 0.
        if (statuses != null) {
            parcel.writeInt(1)
            parcel.writeInt(statuses.size)
            statuses.forEach {
                // Each status writes its own fields inline, and the reader rebuilds them one by
                // one with PaymentStatus2.CREATOR in the same order.
                it.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }

        parcel.writeString(alipayPayTime)
        parcel.writeString(alipayTransId)
        parcel.writeString(alipayBuyerLoginId)
        parcel.writeSerializable(exchangeRate)
        parcel.writeSerializable(transAmountCny)
        parcel.writeString(merchantName)
        parcel.writeString(terminalId)
        parcel.writeString(alipayConsumerAccountId)
        parcel.writeString(alipayCancelTime)
        parcel.writeString(state)
        parcel.writeSerializable(refundAmountCny)
        parcel.writeSerializable(refundExchangeRate)
        parcel.writeString(gatewayReference)
    }

    class ResponseCreator : Parcelable.Creator<AlipayResolvePaymentResponse2> {
        override fun createFromParcel(`in`: Parcel): AlipayResolvePaymentResponse2 {
            val id = `in`.readString()
            val timeStamp: OffsetDateTime? = `in`.readSerializable() as OffsetDateTime?
            var statuses: MutableList<PaymentStatus2>? = null
            // This mirrors the writer: a 0 flag leaves statuses null, and otherwise the next int
            // is the element count.
            if (`in`.readInt() != 0) {
                val n: Int = `in`.readInt()
                // The count only sizes the ArrayList up front, and the loop still reads exactly n
                // statuses.
                statuses = ArrayList(n)
                for (i in 0 until n) {
                    statuses.add(PaymentStatus2.CREATOR.createFromParcel(`in`))
                }
            }
            val alipayPayTime = `in`.readString()
            val alipayTransId = `in`.readString()
            val alipayBuyerLoginId = `in`.readString()
            val exchangeRate: BigDecimal? = `in`.readSerializable() as BigDecimal?
            val transAmountCny: BigDecimal? = `in`.readSerializable() as BigDecimal?
            val merchantName = `in`.readString()
            val terminalId = `in`.readString()
            val alipayConsumerAccountId = `in`.readString()
            val alipayCancelTime = `in`.readString()
            val state = `in`.readString()
            val refundAmountCny: BigDecimal? = `in`.readSerializable() as BigDecimal?
            val refundExchangeRate: BigDecimal? = `in`.readSerializable() as BigDecimal?
            val gatewayReference = `in`.readString()
            // The arguments are positional and must follow the constructor's declaration order,
            // because several neighbouring fields share a type and a swap would still compile.
            return AlipayResolvePaymentResponse2(id, timeStamp, statuses, alipayPayTime, alipayTransId,
                    alipayBuyerLoginId, exchangeRate, transAmountCny, merchantName, terminalId,
                    alipayConsumerAccountId, alipayCancelTime, state, refundAmountCny,
                    refundExchangeRate, gatewayReference)
        }

        /**
         * Android calls this to allocate typed arrays when it unparcels arrays of this class.
         */
        override fun newArray(size: Int): Array<AlipayResolvePaymentResponse2?> {
            return arrayOfNulls(size)
        }
    }

}
