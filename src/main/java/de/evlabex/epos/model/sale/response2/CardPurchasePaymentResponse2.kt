/*
 * Parcels a card purchase payment response and rebuilds it through the CREATOR companion. The
 * layout matches the pre-authorization response: id, timestamp, flagged status list, authorization
 * code, terminal id, then the card data as a nested Parcelable. createFromParcel reads the same
 * sequence, so the writer and reader have to stay aligned field for field.
 */
package de.evlabex.epos.model.sale.response2

import android.os.Parcel
import android.os.Parcelable
import de.evlabex.epos.model.sale.card2.CardData2
import org.threeten.bp.OffsetDateTime

/**
 * Unlike the pre-authorization response, terminalId and cardData are public here.
 */
data class CardPurchasePaymentResponse2(
        val id: String? = null,
        val timeStamp: OffsetDateTime? = null,
        override val statuses: List<PaymentStatus2>? = null,
        override val authorizationCode: String? = null,
        val terminalId: String? = null,
        val cardData: CardData2? = null
) : Parcelable, CardPaymentResponse2, RefundResponse {
    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return "CardPurchasePaymentResponse(id=$id, timeStamp=$timeStamp, statuses=$statuses, " +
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
                // Statuses are written with flags 0 while cardData below receives the caller's
                // flags.
                status.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(authorizationCode)
        parcel.writeString(terminalId)
        parcel.writeParcelable(cardData, flags)
    }

    companion object CREATOR : Parcelable.Creator<CardPurchasePaymentResponse2> {

        override fun createFromParcel(parcel: Parcel) = CardPurchasePaymentResponse2(
                parcel.readString(),
                parcel.readSerializable() as OffsetDateTime?,
                if (parcel.readInt() != 0) {
                    // For three statuses the reader gets 1, then 3, and the loop counts 3, 2, 1
                    // down to 0, adding one status per pass.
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
                parcel.readParcelable(CardPurchasePaymentResponse2::class.java.classLoader)
        )

        /**
         * Returns an array of nulls of the requested size for the Parcelable machinery to fill.
         */
        override fun newArray(size: Int): Array<CardPurchasePaymentResponse2?> = arrayOfNulls(size)
    }
}
