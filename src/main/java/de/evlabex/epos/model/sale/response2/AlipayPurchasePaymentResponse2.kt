/*
 * Holds the fields of an Alipay purchase payment result and carries them across Android parcels.
 * Every property is nullable and defaults to null. writeToParcel and CREATOR.createFromParcel
 * mirror each other field by field: strings go through writeString/readString, the timestamp and
 * BigDecimal amounts through Java serialization, and the status list as a presence flag, a count,
 * then each status's own parcel form. Reading must follow the exact order of writing, so any field
 * added, removed or moved needs the same change in both methods. toString renders all sixteen
 * fields.
 */
package de.evlabex.epos.model.sale.response2

import android.os.Parcel
import android.os.Parcelable
import java.math.BigDecimal
import org.threeten.bp.OffsetDateTime

data class AlipayPurchasePaymentResponse2(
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
) : PaymentResponse, ResponseBase, Parcelable {


    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AlipayPurchasePaymentResponse2?> =
            object : Parcelable.Creator<AlipayPurchasePaymentResponse2?> {
                override fun createFromParcel(source: Parcel): AlipayPurchasePaymentResponse2 {
                    val id = source.readString()
                    // A null written by writeSerializable reads back as null, which the nullable
                    // cast accepts.
                    val timeStamp = source.readSerializable() as OffsetDateTime?

                    val statuses = if (source.readInt() != 0) {
                        // A nonzero flag means a list was written, so the next int is its element
                        // count; a zero flag restores null rather than an empty list.
                        var size = source.readInt()
                        ArrayList<PaymentStatus2>(size).apply {
                            // Counts down from the written size: with size 2 the loop runs twice
                            // and stops when the counter reaches 0, consuming exactly the two
                            // status records that writeToParcel appended.
                            while (size-- != 0) {
                                // Each status is read by PaymentStatus2's own creator, which must
                                // consume exactly what PaymentStatus2.writeToParcel wrote, or
                                // every later field here is misaligned.
                                add(PaymentStatus2.CREATOR.createFromParcel(source) as PaymentStatus2)
                            }
                        }
                    } else null

                    val alipayPayTime = source.readString()
                    val alipayTransId = source.readString()
                    val alipayBuyerLoginId = source.readString()
                    // BigDecimal serialization keeps the scale, so an amount such as 12.50 comes
                    // back as 12.50, not 12.5.
                    val exchangeRate = source.readSerializable() as BigDecimal?
                    val transAmountCny = source.readSerializable() as BigDecimal?
                    val merchantName = source.readString()
                    val terminalId = source.readString()
                    val alipayConsumerAccountId = source.readString()
                    val alipayCancelTime = source.readString()
                    val state = source.readString()
                    val refundAmountCny = source.readSerializable() as BigDecimal?
                    val refundExchangeRate = source.readSerializable() as BigDecimal?
                    val gatewayReference = source.readString()
                    return AlipayPurchasePaymentResponse2(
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

                // Returns an array of nulls of the requested length for the parcel framework to
                // fill.
                override fun newArray(size: Int): Array<AlipayPurchasePaymentResponse2?> {
                    return arrayOfNulls(size)

                }
            }
    }

    override fun describeContents(): Int {

        // Zero because none of the written fields are file descriptors.
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {

        dest.writeString(id)
        dest.writeSerializable(timeStamp)
        val statuses = this.statuses
        if (statuses != null) {
            // Writes 1 as the presence flag, then the size, matching the reader's flag check and
            // countdown loop.
            dest.writeInt(1)
            dest.writeInt(statuses.size)
            for (status in statuses) {
                // Flags of 0 are passed to each status regardless of the flags this method
                // received.
                status.writeToParcel(dest, 0)
            }
        } else {
            // A zero flag alone marks a null list; no count follows.
            dest.writeInt(0)
        }
        dest.writeString(alipayPayTime)
        dest.writeString(alipayTransId)
        dest.writeString(alipayBuyerLoginId)
        dest.writeSerializable(exchangeRate)
        dest.writeSerializable(transAmountCny)
        dest.writeString(merchantName)
        dest.writeString(terminalId)
        dest.writeString(alipayConsumerAccountId)
        dest.writeString(alipayCancelTime)
        dest.writeString(state)
        dest.writeSerializable(refundAmountCny)
        dest.writeSerializable(refundExchangeRate)
        dest.writeString(gatewayReference)
    }

    override fun toString(): String {
        return "AlipayPurchasePaymentResponse(id=" + id + ", timeStamp=" + timeStamp + ", statuses=" +
                statuses + ", alipayPayTime=" + alipayPayTime + ", alipayTransId=" + alipayTransId +
                ", alipayBuyerLoginId=" + alipayBuyerLoginId + ", exchangeRate=" + exchangeRate +
                ", transAmountCny=" + transAmountCny + ", merchantName=" + merchantName + ", terminalId=" +
                terminalId + ", alipayConsumerAccountId=" + alipayConsumerAccountId + ", alipayCancelTime=" +
                alipayCancelTime + ", state=" + state + ", refundAmountCny=" + refundAmountCny +
                ", refundExchangeRate=" + refundExchangeRate + ", gatewayReference=" + gatewayReference +
                ")"
    }

}
