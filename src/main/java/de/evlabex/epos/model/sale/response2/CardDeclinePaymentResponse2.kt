/*
 * Holds a declined card payment with its id, timestamp, statuses, a private gateway reference and
 * the authorization code, and moves it between Android components as a Parcelable. Serialization
 * runs through writeToParcel, and deserialization through CREATOR.createFromParcel, which must
 * read id, timestamp, the marked status list, gatewayReference and authorizationCode in exactly
 * the order they were written. A null status list and an empty one survive the round trip as
 * different values.
 */
package de.evlabex.epos.model.sale.response2

import android.os.Parcel
import android.os.Parcelable
import org.threeten.bp.OffsetDateTime

/**
 * The internal constructor keeps creation inside this module, and the stored statuses list is the
 * caller's own instance, not a copy.
 */
class CardDeclinePaymentResponse2 internal constructor(val id: String? = null,
                                                       val timeStamp: OffsetDateTime? = null,
                                                       override val statuses: MutableList<PaymentStatus2>? = null,
                                                       private val gatewayReference: String? = null,
                                                       override val authorizationCode: String? = null) :
        PaymentResponse2, CardPaymentResponse2 {


    /**
     * Every one of the five values must match; the private gatewayReference takes part, so two
     * declines that differ only there are unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CardDeclinePaymentResponse2) return false

        if (id != other.id) return false
        if (timeStamp != other.timeStamp) return false
        if (statuses != other.statuses) return false
        if (gatewayReference != other.gatewayReference) return false
        if (authorizationCode != other.authorizationCode) return false

        return true
    }

    /**
     * Folds the five field hashes with the multiplier 31, and nulls count as 0; with every field
     * null the result is 0, and with only authorizationCode set it is that string's hash.
     */
    override fun hashCode(): Int {
        var result = id?.hashCode() ?: 0
        result = 31 * result + (timeStamp?.hashCode() ?: 0)
        result = 31 * result + (statuses?.hashCode() ?: 0)
        result = 31 * result + (gatewayReference?.hashCode() ?: 0)
        result = 31 * result + (authorizationCode?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "CardDeclinePaymentResponse(id=$id, timeStamp=$timeStamp, statuses=$statuses, gatewayReference=$gatewayReference, authorizationCode=$authorizationCode)"
    }

    /**
     * Returns 0 because no file descriptors are parcelled.
     */
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeSerializable(timeStamp)
        // Marker 1 plus the size precedes the entries; marker 0 alone stands for a null list.
        if (statuses != null) {
            dest.writeInt(1)
            dest.writeInt(statuses.size)
            // Each PaymentStatus2 writes its own fields inline with flags 0, and the count written
            // just before tells the reader how many to expect.
            statuses.forEach { it.writeToParcel(dest, 0) }
        } else {
            dest.writeInt(0)
        }
        dest.writeString(gatewayReference)
        dest.writeString(authorizationCode)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CardDeclinePaymentResponse2> {
            override fun createFromParcel(source: Parcel): CardDeclinePaymentResponse2 {
                val id = source.readString()
                val timeStamp = source.readSerializable() as OffsetDateTime?
                val statusLength = source.readInt()
                // A zero marker skips the size read entirely; reading the size anyway would shift
                // every later field.
                val statuses = if (statusLength != 0) {
                    val size = source.readInt()
                    val statusList = ArrayList<PaymentStatus2>(size)
                    for (i in 0 until size) {
                        statusList.add(PaymentStatus2.CREATOR.createFromParcel(source))
                    }
                    statusList
                } else null
                // gatewayReference must be read before authorizationCode to match the write order.
                val gatewayReference = source.readString()
                val authorizationCode = source.readString()
                return CardDeclinePaymentResponse2(id, timeStamp, statuses, gatewayReference, authorizationCode)
            }

            override fun newArray(size: Int): Array<CardDeclinePaymentResponse2?> {
                return arrayOfNulls(size)
            }
        }
    }
}
