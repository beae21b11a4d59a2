/*
 * Holds the outcome of a card reference refund and carries it across Android components as a
 * Parcel. writeToParcel flattens the fields in a fixed order, and ParcelCreator reads them back in
 * that same order, so both sides must be edited together. Statuses travel as a presence flag, a
 * count and each PaymentStatus2 payload, which keeps a null list and an empty list distinct.
 */
package de.evlabex.epos.model.sale.response2

import android.os.Parcel
import android.os.Parcelable
import org.threeten.bp.OffsetDateTime

data class CardReferenceRefundPaymentResponse2(

    val id: String? = null,

    val timeStamp: OffsetDateTime? = null,

    override val statuses: List<PaymentStatus2>? = null,

    override val authorizationCode: String? = null

) : ReversalResponse, CardPaymentResponse2, Parcelable {

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<CardReferenceRefundPaymentResponse2> = ParcelCreator()

    }

    /**
     * The log text leaves the 2 suffix off the class name.
     */
    override fun toString(): String =
        "CardReferenceRefundPaymentResponse(id=$id, timeStamp=$timeStamp, statuses=$statuses, authorizationCode=$authorizationCode)"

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
            dest.writeInt(0)
        }
        dest.writeString(this.authorizationCode)
    }

    class ParcelCreator : Parcelable.Creator<CardReferenceRefundPaymentResponse2> {

        override fun createFromParcel(source: Parcel): CardReferenceRefundPaymentResponse2 {
            val id = source.readString()
            val timeStamp = source.readSerializable() as OffsetDateTime?
            val statuses = if (source.readInt() != 0) {
                // Example: two statuses were written as 1, 2 and two payloads, so count starts at
                // 2 and exactly two entries are read.
                var count = source.readInt()
                val list = ArrayList<PaymentStatus2>(count)
                while (count != 0) {
                    list.add(PaymentStatus2.CREATOR.createFromParcel(source))
                    count--
                }
                list
            } else {
                null
            }
            val authorizationCode = source.readString()
            return CardReferenceRefundPaymentResponse2(id, timeStamp, statuses, authorizationCode)
        }

        override fun newArray(size: Int): Array<CardReferenceRefundPaymentResponse2?> = arrayOfNulls(size)

    }

}
