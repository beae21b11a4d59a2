/*
 * Holds the result of a card capture, meaning its id, timestamp, statuses and authorization code,
 * and parcels it for Android. writeToParcel and CREATOR read and write the same four fields in the
 * same order. Statuses carry an Int presence marker so that null and empty lists stay distinct
 * after a round trip. Unlike the other responses here, it implements CardReversalResponse together
 * with CardPaymentResponse2.
 */
package de.evlabex.epos.model.sale.response2

import android.os.Parcel
import android.os.Parcelable
import org.threeten.bp.OffsetDateTime

class CardCapturePaymentResponse2 internal constructor(val id: String? = null,
                                                       val timeStamp: OffsetDateTime? = null,
                                                       override val statuses: MutableList<PaymentStatus2>? = null,
                                                       override val authorizationCode: String? = null) :
        CardReversalResponse, CardPaymentResponse2 {

    /**
     * Equality requires all four values to match; statuses compares list contents, not the list
     * class.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CardCapturePaymentResponse2) return false

        if (id != other.id) return false
        if (timeStamp != other.timeStamp) return false
        if (statuses != other.statuses) return false
        if (authorizationCode != other.authorizationCode) return false

        return true
    }

    /**
     * With only authorizationCode set, the hash equals that string's hash; each earlier non-null
     * field adds its hash times 31 raised to the number of fields after it.
     */
    override fun hashCode(): Int {
        var result = id?.hashCode() ?: 0
        result = 31 * result + (timeStamp?.hashCode() ?: 0)
        result = 31 * result + (statuses?.hashCode() ?: 0)
        result = 31 * result + (authorizationCode?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "CardCapturePaymentResponse(id=$id, timeStamp=$timeStamp, statuses=$statuses, authorizationCode=$authorizationCode)"
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeSerializable(timeStamp)
        // Writes marker 1 and the size for a list, or marker 0 for null, so an empty list reads
        // back empty rather than null.
        if (statuses != null) {
            dest.writeInt(1)
            dest.writeInt(statuses.size)
            statuses.forEach { it.writeToParcel(dest, 0) }
        } else {
            dest.writeInt(0)
        }
        // authorizationCode is written last and must also be read last in createFromParcel.
        dest.writeString(authorizationCode)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CardCapturePaymentResponse2> {
            override fun createFromParcel(source: Parcel): CardCapturePaymentResponse2 {
                val id = source.readString()
                val timeStamp = source.readSerializable() as OffsetDateTime?
                val statusLength = source.readInt()
                // Any nonzero marker means a list follows, and the loop reads exactly size
                // statuses before the authorization code.
                val statuses = if (statusLength != 0) {
                    val size = source.readInt()
                    val statusList = ArrayList<PaymentStatus2>(size)
                    for (i in 0 until size) {
                        statusList.add(PaymentStatus2.CREATOR.createFromParcel(source))
                    }
                    statusList
                } else null
                val authorizationCode = source.readString()
                return CardCapturePaymentResponse2(id, timeStamp, statuses, authorizationCode)
            }

            override fun newArray(size: Int): Array<CardCapturePaymentResponse2?> {
                return arrayOfNulls(size)
            }
        }
    }
}
