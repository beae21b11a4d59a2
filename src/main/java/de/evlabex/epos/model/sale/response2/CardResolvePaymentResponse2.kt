/*
 * Holds the outcome of resolving a card payment, including a gateway reference that is private to
 * the class, and parcels it for Android IPC. writeToParcel emits id, timestamp, the flagged status
 * list, gatewayReference and authorizationCode in that order, and ParcelCreator reads them back in
 * the same order. Both of the last two fields are strings, so swapping their order on only one
 * side would silently exchange the values instead of failing.
 */
package de.evlabex.epos.model.sale.response2

import android.os.Parcel
import android.os.Parcelable
import org.threeten.bp.OffsetDateTime

data class CardResolvePaymentResponse2(

    val id: String? = null,

    val timeStamp: OffsetDateTime? = null,

    override val statuses: List<PaymentStatus2>? = null,

    private val gatewayReference: String? = null,

    override val authorizationCode: String? = null

) : PaymentResponse2, CardPaymentResponse2, Parcelable {

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<CardResolvePaymentResponse2> = ParcelCreator()

    }

    override fun toString(): String =
        "CardResolvePaymentResponse(id=$id, timeStamp=$timeStamp, statuses=$statuses, gatewayReference=$gatewayReference, authorizationCode=$authorizationCode)"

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
        // Although gatewayReference is private, it still goes into the parcel. It also appears in
        // toString and in the generated equals and hashCode.
        dest.writeString(this.gatewayReference)
        dest.writeString(this.authorizationCode)
    }

    class ParcelCreator : Parcelable.Creator<CardResolvePaymentResponse2> {

        override fun createFromParcel(source: Parcel): CardResolvePaymentResponse2 {
            val id = source.readString()
            val timeStamp = source.readSerializable() as OffsetDateTime?
            val statuses = if (source.readInt() != 0) {
                // This branch runs only for a nonzero flag, and the count read here sets the list
                // size, so an empty list reads back as empty rather than null.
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
            val gatewayReference = source.readString()
            val authorizationCode = source.readString()
            return CardResolvePaymentResponse2(id, timeStamp, statuses, gatewayReference, authorizationCode)
        }

        override fun newArray(size: Int): Array<CardResolvePaymentResponse2?> = arrayOfNulls(size)

    }

}
