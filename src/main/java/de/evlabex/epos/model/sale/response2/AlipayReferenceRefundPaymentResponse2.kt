/*
 * Carries the result of an Alipay refund by reference so it can be passed between Android
 * components through a Parcel. writeToParcel writes the fields as a fixed sequence, and the nested
 * creator rebuilds an instance by reading that sequence back. The two must therefore list fields
 * in the same order, with matching read and write calls. The status list has its own framing;
 * every other field is a single string or serializable entry and may be null.
 */
package de.evlabex.epos.model.sale.response2

import android.os.Parcel
import android.os.Parcelable
import org.threeten.bp.OffsetDateTime
import java.math.BigDecimal

/**
 * All sixteen properties default to null, so an instance can be built with any subset set;
 * statuses is the only one that overrides an interface member.
 */
data class AlipayReferenceRefundPaymentResponse2(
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
    val gatewayReference: String? = null
) : PaymentResponse, ReversalResponse, Parcelable
{
    // Changing this order, or adding a field, needs the same change in createFromParcel, otherwise
    // every later read lands on the wrong entry.
    override fun writeToParcel(parcel: Parcel, flags: Int)
    {
        parcel.writeString(id)
        // The timestamp and the BigDecimal fields go through Java serialization, which also
        // records null, so an absent value reads back as null.
        parcel.writeSerializable(timeStamp)
        // Two statuses are written as 1, 2 and then two status records. An empty list is written
        // as 1, 0 with nothing after it, and null as just 0, so empty and null stay distinct.
        if (statuses != null)
        {
            parcel.writeInt(1)
            parcel.writeInt(statuses.size)
            for (status in statuses) status.writeToParcel(parcel, 0)
        }
        else parcel.writeInt(0)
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

    // Zero declares that the parcel carries no file descriptors.
    override fun describeContents() = 0

    override fun toString(): String =
        "AlipayReferenceRefundPaymentResponse(id=$id, timeStamp=$timeStamp, statuses=$statuses, " +
            "alipayPayTime=$alipayPayTime, alipayTransId=$alipayTransId, alipayBuyerLoginId=$alipayBuyerLoginId, " +
            "exchangeRate=$exchangeRate, transAmountCny=$transAmountCny, merchantName=$merchantName, " +
            "terminalId=$terminalId, alipayConsumerAccountId=$alipayConsumerAccountId, " +
            "alipayCancelTime=$alipayCancelTime, state=$state, refundAmountCny=$refundAmountCny, " +
            "refundExchangeRate=$refundExchangeRate, gatewayReference=$gatewayReference)"

    class AlipayReferenceRefundPaymentResponseCreator : Parcelable.Creator<AlipayReferenceRefundPaymentResponse2>
    {
        override fun createFromParcel(parcel: Parcel): AlipayReferenceRefundPaymentResponse2
        {
            val id = parcel.readString()
            val timeStamp = parcel.readSerializable() as OffsetDateTime?
            // A non-zero flag means a status list follows, prefixed by its size
            val statuses: ArrayList<PaymentStatus2>?
            if (parcel.readInt() != 0)
            {
                // The counter drops after each record, so a size of 0 yields an empty list without
                // reading any status.
                var count = parcel.readInt()
                statuses = ArrayList(count)
                while (count != 0)
                {
                    statuses.add(PaymentStatus2.CREATOR.createFromParcel(parcel))
                    count--
                }
            }
            else statuses = null
            val alipayPayTime = parcel.readString()
            val alipayTransId = parcel.readString()
            val alipayBuyerLoginId = parcel.readString()
            val exchangeRate = parcel.readSerializable() as BigDecimal?
            val transAmountCny = parcel.readSerializable() as BigDecimal?
            val merchantName = parcel.readString()
            val terminalId = parcel.readString()
            val alipayConsumerAccountId = parcel.readString()
            val alipayCancelTime = parcel.readString()
            val state = parcel.readString()
            val refundAmountCny = parcel.readSerializable() as BigDecimal?
            val refundExchangeRate = parcel.readSerializable() as BigDecimal?
            val gatewayReference = parcel.readString()
            // Arguments are positional, so they must follow the constructor's parameter order,
            // which here matches the read order.
            return AlipayReferenceRefundPaymentResponse2(
                id,
                timeStamp,
                statuses,
                alipayPayTime,
                alipayTransId,
                alipayBuyerLoginId,
                exchangeRate,
                transAmountCny,
                merchantName,
                terminalId,
                alipayConsumerAccountId,
                alipayCancelTime,
                state,
                refundAmountCny,
                refundExchangeRate,
                gatewayReference
            )
        }

        /**
         * Returns an array of the requested size whose slots are all null, as the nullable element
         * type permits.
         */
        override fun newArray(size: Int): Array<AlipayReferenceRefundPaymentResponse2?> = arrayOfNulls(
            size
        )
    }
    companion object
    {
        // @JvmField exposes CREATOR as a plain static field, which is where Parcel looks for a
        // Parcelable's creator.
        @JvmField
        val CREATOR = AlipayReferenceRefundPaymentResponseCreator()
    }
}
