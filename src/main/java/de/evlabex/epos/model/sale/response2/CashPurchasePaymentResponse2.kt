/*
 * Holds the outcome of a cash purchase payment and parcels it for Android IPC; it is typed as a
 * RefundResponse and a CashPaymentResponse2. Only id, timestamp and the status list are written,
 * so the parcel ends right after the last status, and ParcelCreator reads nothing further. Reading
 * and writing share one field order, and the list keeps a presence flag so that null and empty
 * stay distinct.
 */
package de.evlabex.epos.model.sale.response2

import android.os.Parcel
import android.os.Parcelable
import org.threeten.bp.OffsetDateTime

data class CashPurchasePaymentResponse2(

    val id: String? = null,

    val timeStamp: OffsetDateTime? = null,

    override val statuses: List<PaymentStatus2>? = null

) : RefundResponse, CashPaymentResponse2, Parcelable {

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<CashPurchasePaymentResponse2> = ParcelCreator()

    }

    override fun toString(): String =
        "CashPurchasePaymentResponse(id=$id, timeStamp=$timeStamp, statuses=$statuses)"

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.id)
        dest.writeSerializable(this.timeStamp)
        // presence flag, then size and each status
        val statuses = this.statuses
        if (statuses != null) {
            dest.writeInt(1)
            dest.writeInt(statuses.size)
            for (status in statuses) {
                status.writeToParcel(dest, 0)
            }
        } else {
            // A single 0 marks a null list. No count follows it, so the reader must not read one.
            dest.writeInt(0)
        }
    }

    class ParcelCreator : Parcelable.Creator<CashPurchasePaymentResponse2> {

        override fun createFromParcel(source: Parcel): CashPurchasePaymentResponse2 {
            val id = source.readString()
            val timeStamp = source.readSerializable() as OffsetDateTime?
            val statuses = if (source.readInt() != 0) {
                var count = source.readInt()
                val list = ArrayList<PaymentStatus2>(count)
                // The loop counts down from the written size and calls PaymentStatus2.CREATOR once
                // per entry, in list order.
                while (count != 0) {
                    list.add(PaymentStatus2.CREATOR.createFromParcel(source))
                    count--
                }
                list
            } else {
                null
            }
            return CashPurchasePaymentResponse2(id, timeStamp, statuses)
        }

        override fun newArray(size: Int): Array<CashPurchasePaymentResponse2?> = arrayOfNulls(size)

    }

}
