/*
 * Holds the outcome of reversing a cash payment, typed as a VoidResponse and a
 * CashPaymentResponse2, and parcels it for Android IPC. The fields go out as id, timestamp and a
 * flagged, counted status list, and ParcelCreator consumes them in exactly that order to build a
 * new instance. No field follows the list, so the parcel ends after the last status payload.
 */
package de.evlabex.epos.model.sale.response2

import android.os.Parcel
import android.os.Parcelable
import org.threeten.bp.OffsetDateTime

data class CashReversePaymentResponse2(

    val id: String? = null,

    val timeStamp: OffsetDateTime? = null,

    override val statuses: List<PaymentStatus2>? = null

) : VoidResponse, CashPaymentResponse2, Parcelable {

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<CashReversePaymentResponse2> = ParcelCreator()

    }

    /**
     * Replaces the data class text with a fixed format that names CashReversePaymentResponse
     * without the 2 suffix.
     */
    override fun toString(): String =
        "CashReversePaymentResponse(id=$id, timeStamp=$timeStamp, statuses=$statuses)"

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

    class ParcelCreator : Parcelable.Creator<CashReversePaymentResponse2> {

        override fun createFromParcel(source: Parcel): CashReversePaymentResponse2 {
            val id = source.readString()
            val timeStamp = source.readSerializable() as OffsetDateTime?
            val statuses = if (source.readInt() != 0) {
                // Example: an empty list was written as 1, 0, so count is 0, the loop never runs
                // and the result is an empty list.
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
            return CashReversePaymentResponse2(id, timeStamp, statuses)
        }

        override fun newArray(size: Int): Array<CashReversePaymentResponse2?> = arrayOfNulls(size)

    }

}
