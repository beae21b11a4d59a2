/*
 * Holds the result of a card authorization, including terminal, card and PIN verification details,
 * and passes it between Android components as a Parcelable. writeToParcel writes the fields in a
 * fixed order, and CREATOR.createFromParcel reads them back in that same order, so the two must
 * always change together. The nullable list, Boolean and enum fields are each preceded by an Int
 * marker: 1 means a value follows and 0 means null. equals and hashCode cover all nine constructor
 * values, including the private ones.
 */
package de.evlabex.epos.model.sale.response2

import android.os.Parcel
import android.os.Parcelable
import de.evlabex.epos.model.sale.card2.CardData2
import org.threeten.bp.OffsetDateTime

/**
 * The internal constructor limits creation to this module, and every value may be null; statuses
 * keeps the very list passed in, so later changes to that list show up here.
 */
class CardAuthorizePaymentResponse2 internal constructor(val id: String? = null,
                                                        val timeStamp: OffsetDateTime? = null,
                                                        override val statuses: MutableList<PaymentStatus2>? = null,
                                                        private val gatewayReference: String? = null,
                                                        override val authorizationCode: String? = null,
                                                        private val terminalId: String? = null,
                                                        private val cardData: CardData2? = null,
                                                        private val pinVerified: Boolean? = null,
                                                        private val pinVerificationMethod: TransactionMode? = null) :
        PaymentResponse2, CardPaymentResponse2 {

    /**
     * Two instances are equal only when all nine values match, private ones included; statuses
     * compares list contents, so an ArrayList read back from a parcel equals the original list
     * when its PaymentStatus2 elements are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CardAuthorizePaymentResponse2) return false


        if (id != other.id) return false
        if (timeStamp != other.timeStamp) return false
        if (statuses != other.statuses) return false
        if (gatewayReference != other.gatewayReference) return false
        if (authorizationCode != other.authorizationCode) return false
        if (terminalId != other.terminalId) return false
        if (cardData != other.cardData) return false
        if (pinVerified != other.pinVerified) return false
        if (pinVerificationMethod != other.pinVerificationMethod) return false

        return true
    }

    /**
     * Combines the nine field hashes in constructor order with the 31 multiplier, and a null field
     * counts as 0; with only id set to a string hashing to h, the result is h multiplied by 31
     * eight times, wrapping on Int overflow, and with every field null it is 0.
     */
    override fun hashCode(): Int {
        var result = id?.hashCode() ?: 0
        result = 31 * result + (timeStamp?.hashCode() ?: 0)
        result = 31 * result + (statuses?.hashCode() ?: 0)
        result = 31 * result + (gatewayReference?.hashCode() ?: 0)
        result = 31 * result + (authorizationCode?.hashCode() ?: 0)
        result = 31 * result + (terminalId?.hashCode() ?: 0)
        result = 31 * result + (cardData?.hashCode() ?: 0)
        result = 31 * result + (pinVerified?.hashCode() ?: 0)
        result = 31 * result + (pinVerificationMethod?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "CardAuthorizePaymentResponse(id=$id, timeStamp=$timeStamp, statuses=$statuses, gatewayReference=$gatewayReference, authorizationCode=$authorizationCode, terminalId=$terminalId, cardData=$cardData, pinVerified=$pinVerified, pinVerificationMethod=$pinVerificationMethod)"
    }

    /**
     * Zero means the parcel holds no file descriptors.
     */
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeSerializable(timeStamp)
        // An empty list writes 1 and then size 0, and it reads back as an empty list; null writes
        // only 0 and reads back as null.
        if (statuses != null) {
            dest.writeInt(1)
            dest.writeInt(statuses.size)
            // Each status writes itself inline with flags 0, so the reader must consume exactly
            // size PaymentStatus2 records before it reaches gatewayReference.
            statuses.forEach { it.writeToParcel(dest, 0) }
        } else {
            dest.writeInt(0)
        }
        dest.writeString(gatewayReference)
        dest.writeString(authorizationCode)
        dest.writeString(terminalId)
        // writeParcelable stores the class name ahead of the data, which lets the reader rebuild
        // the CardData2 through this class's class loader.
        dest.writeParcelable(cardData, flags)
        if (pinVerified != null) {
            dest.writeInt(1)
            dest.writeInt(if (pinVerified) 1 else 0)
        } else {
            dest.writeInt(0)
        }
        if(pinVerificationMethod != null) {
            dest.writeInt(1)
            // The enum is stored by its constant name, so renaming a TransactionMode constant
            // stops any parcel written under the old name from being read.
            dest.writeString(pinVerificationMethod.name)
        } else {
            dest.writeInt(0)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CardAuthorizePaymentResponse2> {
            override fun createFromParcel(source: Parcel): CardAuthorizePaymentResponse2 {
                val id = source.readString()
                // The nullable cast accepts the null that writeSerializable stores for a missing
                // timeStamp.
                val timeStamp = source.readSerializable() as OffsetDateTime?
                val statusLength = source.readInt()
                val statuses = if (statusLength != 0) {
                    val size = source.readInt()
                    val statusList = ArrayList<PaymentStatus2>(size)
                    for (i in 0 until size) {
                        statusList.add(PaymentStatus2.CREATOR.createFromParcel(source))
                    }
                    statusList
                } else null
                val gatewayReference = source.readString()
                val authorizationCode = source.readString()
                val terminalId = source.readString()
                val cardData = source.readParcelable<CardData2>(CardAuthorizePaymentResponse2::class.java.classLoader)
                // The first Int is the presence marker, and the variable is then reused for the
                // stored value; any nonzero value reads as true.
                var pinVerified = source.readInt()
                val verifiedObject = if (pinVerified != 0) {
                    pinVerified = source.readInt()
                    pinVerified != 0
                } else null

                var method: TransactionMode? = null
                if(source.readInt() != 0) {
                    // valueOf throws IllegalArgumentException when the stored name matches no
                    // TransactionMode constant.
                    method = TransactionMode.valueOf(source.readString()!!)
                }
                return CardAuthorizePaymentResponse2(id, timeStamp, statuses, gatewayReference, authorizationCode, terminalId, cardData, verifiedObject, method)
            }

            // Returns an array of the requested size filled with nulls.
            override fun newArray(size: Int): Array<CardAuthorizePaymentResponse2?> {
                return arrayOfNulls(size)
            }
        }
    }
}
