/*
 * Holds a card payment confirmation with its id, timestamp, statuses, a private gateway reference
 * and the authorization code, and passes it between Android components as a Parcelable.
 * writeToParcel and CREATOR.createFromParcel share one field order: id, timestamp, the marked
 * status list, gatewayReference and then authorizationCode. Reordering only one side makes the
 * strings land in the wrong fields without raising an error.
 */
package de.evlabex.epos.model.sale.response2

import android.os.Parcel
import android.os.Parcelable
import org.threeten.bp.OffsetDateTime

/**
 * Construction is limited to this module; gatewayReference is private, so outside code sees it
 * only through equals, hashCode, toString and the parcel.
 */
class CardConfirmPaymentResponse2 internal constructor(val id: String? = null,
                                                   val timeStamp: OffsetDateTime? = null,
                                                   override val statuses: MutableList<PaymentStatus2>? = null,
                                                   private val gatewayReference: String? = null,
                                                   override val authorizationCode: String? = null) :
        PaymentResponse2, CardPaymentResponse2 {

    /**
     * All five values must match, including the private gatewayReference; statuses lists with
     * equal contents count as equal even when their list classes differ.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CardConfirmPaymentResponse2) return false

        if (id != other.id) return false
        if (timeStamp != other.timeStamp) return false
        if (statuses != other.statuses) return false
        if (gatewayReference != other.gatewayReference) return false
        if (authorizationCode != other.authorizationCode) return false

        return true
    }

    /**
     * Each step multiplies the running result by 31 and adds the next field's hash, or 0 for null;
     * if only gatewayReference (hash g) and authorizationCode (hash a) are set, the result is 31 *
     * g + a.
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
        return "CardConfirmPaymentResponse(id=$id, timeStamp=$timeStamp, statuses=$statuses, gatewayReference=$gatewayReference, authorizationCode=$authorizationCode)"
    }

    /**
     * Zero signals that the parcel holds no file descriptors.
     */
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeSerializable(timeStamp)
        // The presence marker keeps null and empty lists apart: null writes 0, and an empty list
        // writes 1 and then 0.
        if (statuses != null) {
            dest.writeInt(1)
            dest.writeInt(statuses.size)
            // Statuses are written inline rather than through writeParcelable, so no class name is
            // stored and the reader has to call PaymentStatus2.CREATOR directly.
            statuses.forEach { it.writeToParcel(dest, 0) }
        } else {
            dest.writeInt(0)
        }
        dest.writeString(gatewayReference)
        dest.writeString(authorizationCode)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CardConfirmPaymentResponse2> {
            override fun createFromParcel(source: Parcel): CardConfirmPaymentResponse2 {
                val id = source.readString()
                val timeStamp = source.readSerializable() as OffsetDateTime?
                val statusLength = source.readInt()
                // Reads size statuses only when the marker is nonzero, and otherwise leaves
                // statuses null.
                val statuses = if (statusLength != 0) {
                    val size = source.readInt()
                    val statusList = ArrayList<PaymentStatus2>(size)
                    for (i in 0 until size) {
                        statusList.add(PaymentStatus2.CREATOR.createFromParcel(source))
                    }
                    statusList
                } else null
                // Both strings come back in the order they were written; swapping these two reads
                // would silently exchange the values.
                val gatewayReference = source.readString()
                val authorizationCode = source.readString()
                return CardConfirmPaymentResponse2(id, timeStamp, statuses, gatewayReference, authorizationCode)
            }

            override fun newArray(size: Int): Array<CardConfirmPaymentResponse2?> {
                return arrayOfNulls(size)
            }
        }
    }
}
