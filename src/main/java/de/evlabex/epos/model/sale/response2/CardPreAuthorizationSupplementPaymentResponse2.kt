/*
 * Carries a card pre-authorization supplement response across Android Parcels. writeToParcel
 * writes the id, timestamp, status list, authorization code and gateway reference, and the CREATOR
 * companion reads them back in that same order to call the constructor positionally. There is no
 * nested Parcelable here, only strings, a Serializable timestamp and the flagged status list.
 */
package de.evlabex.epos.model.sale.response2

import android.os.Parcel
import android.os.Parcelable
import org.threeten.bp.OffsetDateTime

/**
 * gatewayReference is private, so it leaves the object only through the parcel and toString.
 */
data class CardPreAuthorizationSupplementPaymentResponse2(
        val id: String? = null,
        val timeStamp: OffsetDateTime? = null,
        override val statuses: List<PaymentStatus2>? = null,
        override val authorizationCode: String? = null,
        private val gatewayReference: String? = null
) : Parcelable, CardPaymentResponse2, DeclineResponse {
    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return "CardPreAuthorizationSupplementPaymentResponse(id=$id, timeStamp=$timeStamp, statuses=$statuses, " +
                "authorizationCode=$authorizationCode, gatewayReference=$gatewayReference)"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        // The timestamp travels by Java serialization; a null one is read back as null, which the
        // cast to OffsetDateTime? accepts.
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
        parcel.writeString(authorizationCode)
        parcel.writeString(gatewayReference)
    }

    companion object CREATOR : Parcelable.Creator<CardPreAuthorizationSupplementPaymentResponse2> {

        override fun createFromParcel(parcel: Parcel) = CardPreAuthorizationSupplementPaymentResponse2(
                parcel.readString(),
                parcel.readSerializable() as OffsetDateTime?,
                if (parcel.readInt() != 0) {
                    var count = parcel.readInt()
                    val list = ArrayList<PaymentStatus2>(count)
                    // Exactly count statuses are read; each call consumes one status's fields,
                    // leaving the cursor on the authorization code.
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

        override fun newArray(size: Int): Array<CardPreAuthorizationSupplementPaymentResponse2?> = arrayOfNulls(size)
    }
}
