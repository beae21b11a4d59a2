/*
 * Holds the outcome of a card authorization and parcels it for Android IPC. The outcome has an id,
 * a timestamp, statuses, an authorization code, a terminal id and card data. The parcel layout
 * follows the constructor order, with the status list written as a flagged count, and the creator
 * must read in that same order. terminalId and cardData are private, so outside this class their
 * values reach callers only through toString and the parcel.
 */
package de.evlabex.epos.model.sale.response2

import android.os.Parcel
import android.os.Parcelable
import de.evlabex.epos.model.sale.card2.CardData2
import org.threeten.bp.OffsetDateTime

data class CardAuthorizationPaymentResponse2(
        val id: String? = null,
        val timeStamp: OffsetDateTime? = null,
        override val statuses: List<PaymentStatus2>? = null,
        override val authorizationCode: String? = null,
        private val terminalId: String? = null,
        private val cardData: CardData2? = null
) : CardAuthorizationResponse, CardPaymentResponse2 {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CardAuthorizationPaymentResponse2> = CardAuthorizationPaymentResponseCreator()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return "CardAuthorizationPaymentResponse(id=$id, timeStamp=$timeStamp, statuses=$statuses, " +
                "authorizationCode=$authorizationCode, terminalId=$terminalId, cardData=$cardData)"
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            writeString(id)
            writeSerializable(timeStamp)
            // statuses: presence flag, then size and entries
            statuses?.let {
                writeInt(1)
                writeInt(statuses.size)
                statuses.forEach { status ->
                    status.writeToParcel(dest, 0)
                }
            } ?: run { writeInt(0) }
            writeString(authorizationCode)
            writeString(terminalId)
            // writeParcelable records the concrete class name before the data, so the read side
            // needs a class loader that can resolve CardData2.
            writeParcelable(cardData, flags)
        }
    }

    class CardAuthorizationPaymentResponseCreator : Parcelable.Creator<CardAuthorizationPaymentResponse2> {
        override fun createFromParcel(source: Parcel): CardAuthorizationPaymentResponse2 {
            return CardAuthorizationPaymentResponse2(
                    source.readString(),
                    source.readSerializable() as OffsetDateTime?,
                    if (source.readInt() == 0) {
                        null
                    } else {
                        (0 until source.readInt()).map {
                            PaymentStatus2.CREATOR.createFromParcel(source)
                        }
                    },
                    source.readString(),
                    source.readString(),
                    source.readParcelable(CardAuthorizationPaymentResponse2::class.java.classLoader)
            )
        }

        override fun newArray(size: Int): Array<CardAuthorizationPaymentResponse2?> {
            return arrayOfNulls(size)
        }

    }
}
