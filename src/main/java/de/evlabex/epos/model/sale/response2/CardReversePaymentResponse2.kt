/*
 * Holds the outcome of reversing a card payment and parcels it for Android IPC. Fields are written
 * and read in the order id, timestamp, status list, authorizationCode. ParcelCreator must mirror
 * writeToParcel exactly, or later fields are read from the wrong bytes. The status list is framed
 * by a presence flag and a count, so null and empty lists round-trip unchanged.
 */
package de.evlabex.epos.model.sale.response2

import android.os.Parcel
import android.os.Parcelable
import org.threeten.bp.OffsetDateTime

data class CardReversePaymentResponse2(

    val id: String? = null,

    val timeStamp: OffsetDateTime? = null,

    override val statuses: List<PaymentStatus2>? = null,

    override val authorizationCode: String? = null

) : VoidResponse, CardPaymentResponse2, Parcelable {

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<CardReversePaymentResponse2> = ParcelCreator()

    }

    override fun toString(): String =
        "CardReversePaymentResponse(id=$id, timeStamp=$timeStamp, statuses=$statuses, authorizationCode=$authorizationCode)"

    /**
     * Zero states that the parcel holds no file descriptors.
     */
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
                // Each status writes itself with flags 0, whatever flags were passed to this
                // method.
                status.writeToParcel(dest, 0)
            }
        } else {
            dest.writeInt(0)
        }
        dest.writeString(this.authorizationCode)
    }

    class ParcelCreator : Parcelable.Creator<CardReversePaymentResponse2> {

        override fun createFromParcel(source: Parcel): CardReversePaymentResponse2 {
            val id = source.readString()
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
            val authorizationCode = source.readString()
            return CardReversePaymentResponse2(id, timeStamp, statuses, authorizationCode)
        }

        /**
         * Supplies null-filled arrays when a Parcel reads arrays of this type.
         */
        override fun newArray(size: Int): Array<CardReversePaymentResponse2?> = arrayOfNulls(size)

    }

}
