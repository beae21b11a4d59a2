/*
 * Represents the result of a card refund that refers to an earlier payment: an id, a timestamp and
 * an optional list of payment statuses. Parcelling writes the id, then the serialized timestamp,
 * then the list as a 1/0 presence flag followed by a count and each status. createFromParcel reads
 * back in that same order. equals and hashCode cover all three values, and statuses is the
 * property that the status interfaces expose.
 */
package de.evlabex.epos.model.sale.response2

import android.os.Parcel
import android.os.Parcelable
import org.threeten.bp.OffsetDateTime

class EftCardReferenceRefundPaymentResponse2(val id: String? = null,
                                             val timeStamp: OffsetDateTime? = null,
                                             override val statuses: List<PaymentStatus2>? = null) : ReversalResponse, CardPaymentResponse3 {

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<EftCardReferenceRefundPaymentResponse2> = EftCardReferenceRefundPaymentResponseCreator()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EftCardReferenceRefundPaymentResponse2) return false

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
        return "EftCardReferenceRefundPaymentResponse(id=$id, timeStamp=$timeStamp, statuses=$statuses)"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        // A serialized null is written when the timestamp is absent, and readSerializable returns
        // null for it, so the cast to OffsetDateTime? succeeds.
        parcel.writeSerializable(timeStamp)
        // With three statuses, this writes 1, then 3, then the three status records. A null list
        // writes only 0.
        if (statuses != null) {
            parcel.writeInt(1)
            parcel.writeInt(statuses.size)
            for (stat in statuses) {
                // Each status is written with flags 0 instead of the incoming flags.
                stat.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
    }

    class EftCardReferenceRefundPaymentResponseCreator : Parcelable.Creator<EftCardReferenceRefundPaymentResponse2> {
        override fun createFromParcel(parcel: Parcel): EftCardReferenceRefundPaymentResponse2 {
            return EftCardReferenceRefundPaymentResponse2(parcel.readString(),
                    parcel.readSerializable() as OffsetDateTime?,
                    if (parcel.readInt() != 0) {
                        val statusesSize = parcel.readInt()
                        val statuses = ArrayList<PaymentStatus2>(statusesSize)
                        for (i in 0 until statusesSize) {
                            // The reader relies on PaymentStatus2's creator to consume exactly
                            // what its writeToParcel produced, so the next status starts at the
                            // right position.
                            statuses.add(PaymentStatus2.CREATOR.createFromParcel(parcel))
                        }
                        statuses
                    } else {
                        null
                    })
        }

        override fun newArray(size: Int): Array<EftCardReferenceRefundPaymentResponse2?> {
            return arrayOfNulls(size)
        }
    }



}
