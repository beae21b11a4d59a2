/*
 * Moves a card query payment response through an Android Parcel and back. writeToParcel writes the
 * id, timestamp, flagged status list, gateway reference and authorization code, and
 * createFromParcel reads them in that order to fill the constructor parameters positionally. Here
 * the gateway reference comes before the authorization code, the reverse of the supplement
 * response.
 */
package de.evlabex.epos.model.sale.response2

import android.os.Parcel
import android.os.Parcelable
import org.threeten.bp.OffsetDateTime

/**
 * Implements both PaymentResponse2 and CardPaymentResponse2; gatewayReference stays private and
 * surfaces only in the parcel and toString.
 */
data class CardQueryPaymentResponse2(
        val id: String? = null,
        val timeStamp: OffsetDateTime? = null,
        override val statuses: List<PaymentStatus2>? = null,
        private val gatewayReference: String? = null,
        override val authorizationCode: String? = null
) : Parcelable, PaymentResponse2, CardPaymentResponse2 {
    /**
     * Zero declares that the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return "CardQueryPaymentResponse(id=$id, timeStamp=$timeStamp, statuses=$statuses, " +
                "gatewayReference=$gatewayReference, authorizationCode=$authorizationCode)"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeSerializable(timeStamp)
        // Presence flag, then the size and every status
        val statusList = statuses
        if (statusList != null) {
            parcel.writeInt(1)
            parcel.writeInt(statusList.size)
            for (status in statusList) {
                status.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
        // Both remaining fields are strings, so swapping their order on only one side would
        // exchange the values silently rather than fail.
        parcel.writeString(gatewayReference)
        parcel.writeString(authorizationCode)
    }

    companion object CREATOR : Parcelable.Creator<CardQueryPaymentResponse2> {

        override fun createFromParcel(parcel: Parcel) = CardQueryPaymentResponse2(
                parcel.readString(),
                parcel.readSerializable() as OffsetDateTime?,
                if (parcel.readInt() != 0) {
                    var count = parcel.readInt()
                    // The list is presized to the written count, so it needs no resizing while the
                    // loop adds that many statuses.
                    val list = ArrayList<PaymentStatus2>(count)
                    while (count != 0) {
                        list.add(PaymentStatus2.CREATOR.createFromParcel(parcel))
                        count--
                    }
                    list
                } else {
                    null
                },
                parcel.readString(),
                parcel.readString()
        )

        /**
         * The Parcelable machinery calls this to allocate a typed array of the given size, with
         * every slot null.
         */
        override fun newArray(size: Int): Array<CardQueryPaymentResponse2?> = arrayOfNulls(size)
    }
}
