/*
 * Represents the result of reversing a card payment: an id, a timestamp and optional payment
 * statuses. The write and read order is the same as in the other card responses: the id string,
 * the serialized timestamp, then the statuses behind a 1/0 flag and a count. equals and hashCode
 * are built from the same three values, so a round trip through a Parcel gives an equal object.
 */
package de.evlabex.epos.model.sale.response2

import android.os.Parcel
import android.os.Parcelable
import org.threeten.bp.OffsetDateTime

class EftCardReversePaymentResponse2(val id: String? = null,
                                     val timeStamp: OffsetDateTime? = null,
                                     override val statuses: List<PaymentStatus2>? = null) : VoidResponse, CardPaymentResponse3 {

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<EftCardReversePaymentResponse2> = EftCardReversePaymentResponseCreator()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EftCardReversePaymentResponse2) return false

        if (id != other.id) return false
        if (timeStamp != other.timeStamp) return false
        if (statuses != other.statuses) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id?.hashCode() ?: 0
        result = 31 * result + (timeStamp?.hashCode() ?: 0)
        result = 31 * result + (statuses?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "EftCardReversePaymentResponse(id=$id, timeStamp=$timeStamp, statuses=$statuses)"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        // The threetenbp OffsetDateTime is Serializable, which lets it travel through
        // writeSerializable.
        parcel.writeSerializable(timeStamp)
        // The leading int marks whether the list exists, so null survives the round trip as null.
        if (statuses != null) {
            parcel.writeInt(1)
            // The size is written before the elements so the reader knows when to stop. For
            // example, a size of 0 means no status records follow.
            parcel.writeInt(statuses.size)
            for (stat in statuses) {
                stat.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
    }

    class EftCardReversePaymentResponseCreator : Parcelable.Creator<EftCardReversePaymentResponse2> {
        override fun createFromParcel(parcel: Parcel): EftCardReversePaymentResponse2 {
            return EftCardReversePaymentResponse2(parcel.readString(),
                    parcel.readSerializable() as OffsetDateTime?,
                    if (parcel.readInt() != 0) {
                        val statusesSize = parcel.readInt()
                        val statuses = ArrayList<PaymentStatus2>(statusesSize)
                        for (i in 0 until statusesSize) {
                            // Statuses are rebuilt one by one through PaymentStatus2's creator, in
                            // the order they were written.
                            statuses.add(PaymentStatus2.CREATOR.createFromParcel(parcel))
                        }
                        statuses
                    } else {
                        null
                    })
        }

        override fun newArray(size: Int): Array<EftCardReversePaymentResponse2?> {
            return arrayOfNulls(size)
        }
    }
}
