/*
 * Carries a cash refund result, typed as a CancelResponse and a CashPaymentResponse2, across
 * Android IPC via Parcel. writeToParcel writes id, the timestamp as a Serializable, then the
 * status list, and ParcelCreator reads them back in the same order to rebuild the object. The list
 * is framed by a presence flag and a size, so a null list costs one int and an empty list costs
 * two.
 */
package de.evlabex.epos.model.sale.response2

import android.os.Parcel
import android.os.Parcelable
import org.threeten.bp.OffsetDateTime

/**
 * Response related to a cash refund
 *
 * @property id refund payment id
 * @property timeStamp time stamp of the refund payment
 * @property statuses list of statuses of the refund payment
 */
data class CashRefundPaymentResponse2(

    val id: String? = null,

    val timeStamp: OffsetDateTime? = null,

    override val statuses: List<PaymentStatus2>? = null

) : CancelResponse, CashPaymentResponse2, Parcelable {

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<CashRefundPaymentResponse2> = ParcelCreator()

    }

    override fun toString(): String =
        "CashRefundPaymentResponse(id=$id, timeStamp=$timeStamp, statuses=$statuses)"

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
    }

    class ParcelCreator : Parcelable.Creator<CashRefundPaymentResponse2> {

        override fun createFromParcel(source: Parcel): CashRefundPaymentResponse2 {
            val id = source.readString()
            // A null timestamp was written as a null Serializable and reads back as null through
            // the nullable cast.
            val timeStamp = source.readSerializable() as OffsetDateTime?
            val statuses = if (source.readInt() != 0) {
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
            return CashRefundPaymentResponse2(id, timeStamp, statuses)
        }

        /**
         * Returns an array of the requested size filled with nulls, for Parcel array reads.
         */
        override fun newArray(size: Int): Array<CashRefundPaymentResponse2?> = arrayOfNulls(size)

    }

}
