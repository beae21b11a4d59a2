/*
 * Carries the outcome of a card purchase: an id, a timestamp, a list of payment statuses, the card
 * data, and the terminal, reference and reason codes. It flattens all of these into a Parcel in a
 * fixed sequence. The timestamp goes through Java serialization, the status list is written as a
 * presence flag, a count and each status in turn, and the card data is written as a nested
 * Parcelable. The creator consumes the same sequence, so adding or reordering a field means
 * changing writeToParcel and createFromParcel together.
 */
package de.evlabex.epos.model.sale.response2

import android.os.Parcel
import android.os.Parcelable
import de.evlabex.epos.model.sale.card2.CardData2
import org.threeten.bp.OffsetDateTime

class EftCardPurchasePaymentResponse2(val id: String? = null,
                                      val timeStamp: OffsetDateTime? = null,
                                      override val statuses:List<PaymentStatus2>? = null,
                                      private val cardData: CardData2? = null,
                                      private val terminalId: String? = null,
                                      private val referenceId: String? = null,
                                      private val reasonCode: String? = null) : RefundResponse, CardPaymentResponse3 {


    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<EftCardPurchasePaymentResponse2> = EftCardPurchasePaymentResponseCreator()
    }

    /**
     * The cardData check relies on the equals of whatever CardData2 implementation is stored, such
     * as the field-by-field comparisons of the card classes.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EftCardPurchasePaymentResponse2) return false

        if (id != other.id) return false
        if (timeStamp != other.timeStamp) return false
        if (statuses != other.statuses) return false
        if (cardData != other.cardData) return false
        if (terminalId != other.terminalId) return false
        if (referenceId != other.referenceId) return false
        if (reasonCode != other.reasonCode) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id?.hashCode() ?: 0
        result = 31 * result + (timeStamp?.hashCode() ?: 0)
        result = 31 * result + (statuses?.hashCode() ?: 0)
        result = 31 * result + (cardData?.hashCode() ?: 0)
        result = 31 * result + (terminalId?.hashCode() ?: 0)
        result = 31 * result + (referenceId?.hashCode() ?: 0)
        result = 31 * result + (reasonCode?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "EftCardPurchasePaymentResponse(id=$id, timeStamp=$timeStamp, statuses=$statuses, cardData=$cardData, terminalId=$terminalId, referenceId=$referenceId, reasonCode=$reasonCode)"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        // OffsetDateTime is Serializable, so it is written as a serialized object; a null
        // timestamp reads back as null.
        parcel.writeSerializable(timeStamp)
        // A 1 or 0 flag comes first so that a null list and an empty list stay distinct. Null
        // writes only 0, while an empty list writes 1 followed by a count of 0.
        if (statuses != null) {
            parcel.writeInt(1)
            // The count tells the reader how many status records follow. For example, two statuses
            // give the sequence 1, 2, status, status.
            parcel.writeInt(statuses.size)
            for (stat in statuses) {
                stat.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
        // writeParcelable records the concrete class, so the reader can rebuild a card response or
        // an EMV card response without knowing in advance which one it was.
        parcel.writeParcelable(cardData, flags)
        parcel.writeString(terminalId)
        parcel.writeString(referenceId)
        parcel.writeString(reasonCode)
    }

    class EftCardPurchasePaymentResponseCreator : Parcelable.Creator<EftCardPurchasePaymentResponse2> {
        override fun createFromParcel(parcel: Parcel): EftCardPurchasePaymentResponse2 {
            return EftCardPurchasePaymentResponse2(parcel.readString(),
                    parcel.readSerializable() as OffsetDateTime?,
                    if (parcel.readInt() != 0) {
                        val statusesSize = parcel.readInt()
                        // The ArrayList is sized from the count that was read, so it does not grow
                        // while the statuses are added.
                        val statuses = ArrayList<PaymentStatus2>(statusesSize)
                        for (i in 0 until statusesSize) {
                            // Each status reads exactly the bytes it wrote, which leaves the
                            // parcel positioned at the card data afterwards.
                            statuses.add(PaymentStatus2.CREATOR.createFromParcel(parcel))
                        }
                        statuses
                    } else {
                        null
                    },
                    parcel.readParcelable(EftCardPurchasePaymentResponse2::class.java.classLoader),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString())
        }

        override fun newArray(size: Int): Array<EftCardPurchasePaymentResponse2?> {
            return arrayOfNulls(size)
        }
    }
}
