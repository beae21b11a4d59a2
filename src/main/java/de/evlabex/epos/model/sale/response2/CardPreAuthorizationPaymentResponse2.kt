/*
 * Flattens a card pre-authorization payment response into an Android Parcel and rebuilds it
 * through the CREATOR companion. writeToParcel emits the id, timestamp, status list, authorization
 * code, terminal id and card data in that order, and createFromParcel reads them back positionally
 * in the same order. A change to one side must therefore be mirrored in the other. The statuses
 * are delegated to PaymentStatus2's own writer and creator.
 */
package de.evlabex.epos.model.sale.response2

import android.os.Parcel
import android.os.Parcelable
import de.evlabex.epos.model.sale.card2.CardData2
import org.threeten.bp.OffsetDateTime

/**
 * Every property is nullable with a null default; terminalId and cardData are private, so outside
 * code reaches them only through the parcel and toString.
 */
data class CardPreAuthorizationPaymentResponse2(
        val id: String? = null,
        val timeStamp: OffsetDateTime? = null,
        override val statuses: List<PaymentStatus2>? = null,
        override val authorizationCode: String? = null,
        private val terminalId: String? = null,
        private val cardData: CardData2? = null
) : Parcelable, CardPaymentResponse2, ConfirmResponse {
    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return "CardPreAuthorizationPaymentResponse(id=$id, timeStamp=$timeStamp, statuses=$statuses, " +
                "authorizationCode=$authorizationCode, terminalId=$terminalId, cardData=$cardData)"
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
                // Each status writes its own fields straight into this parcel, so the reader must
                // consume them with PaymentStatus2.CREATOR in the same sequence.
                status.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(authorizationCode)
        parcel.writeString(terminalId)
        parcel.writeParcelable(cardData, flags)
    }

    companion object CREATOR : Parcelable.Creator<CardPreAuthorizationPaymentResponse2> {

        override fun createFromParcel(parcel: Parcel) = CardPreAuthorizationPaymentResponse2(
                parcel.readString(),
                parcel.readSerializable() as OffsetDateTime?,
                if (parcel.readInt() != 0) {
                    // With two statuses the stream holds 1, 2, then both statuses; an empty list
                    // writes 1, 0 and comes back as an empty list rather than null.
                    var count = parcel.readInt()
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
                parcel.readString(),
                parcel.readParcelable(CardPreAuthorizationPaymentResponse2::class.java.classLoader)
        )

        override fun newArray(size: Int): Array<CardPreAuthorizationPaymentResponse2?> = arrayOfNulls(size)
    }
}
