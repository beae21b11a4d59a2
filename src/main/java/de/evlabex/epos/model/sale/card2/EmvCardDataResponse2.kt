/*
 * Holds the data read from an EMV chip card: the token, masked number and brand plus the EMV data,
 * AID, application label and cardholder name. It passes them through an Android Parcel as seven
 * nullable strings. writeToParcel and the creator must list the fields in the same order, because
 * a Parcel has no field names and a swapped pair would silently land in the wrong properties.
 * equals and hashCode cover every field, including the private ones, so an instance rebuilt from a
 * parcel is equal to the one written.
 */
package de.evlabex.epos.model.sale.card2

import android.os.Parcel
import android.os.Parcelable

class EmvCardDataResponse2(val token: String? = null,
                           val maskedPAN: String? = null,
                           val cardBrand: String? = null,
                           val emvData: String? = null,
                           private val aid: String? = null,
                           private val applicationLabel: String? = null,
                           private val cardHolderName: String? = null) : Parcelable, CardData2 {
    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<EmvCardDataResponse2> = EmvCardDataResponseCreator()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EmvCardDataResponse2) return false

        // Every constructor value, private or not, is compared, which keeps equals consistent with
        // hashCode below.
        if (token != other.token) return false
        if (maskedPAN != other.maskedPAN) return false
        if (cardBrand != other.cardBrand) return false
        if (emvData != other.emvData) return false
        if (aid != other.aid) return false
        if (applicationLabel != other.applicationLabel) return false
        if (cardHolderName != other.cardHolderName) return false

        return true
    }

    override fun hashCode(): Int {
        // The fields are folded as result = 31 * result + fieldHash, with null counting as 0. For
        // example, if only the token hash 2 and the emvData hash 5 are non-zero, the result is
        // 2*31^6 + 5*31^3.
        var result = token?.hashCode() ?: 0
        result = 31 * result + (maskedPAN?.hashCode() ?: 0)
        result = 31 * result + (cardBrand?.hashCode() ?: 0)
        result = 31 * result + (emvData?.hashCode() ?: 0)
        result = 31 * result + (aid?.hashCode() ?: 0)
        result = 31 * result + (applicationLabel?.hashCode() ?: 0)
        result = 31 * result + (cardHolderName?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "EmvCardDataResponse(token=$token, " +
                "maskedPAN=$maskedPAN, " +
                "cardBrand=$cardBrand, " +
                "emvData=$emvData, " +
                "aid=$aid, " +
                "applicationLabel=$applicationLabel, " +
                "cardHolderName=$cardHolderName)"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // writeString accepts null, so each nullable field can be written without a presence flag
        // of its own.
        parcel.writeString(token)
        parcel.writeString(maskedPAN)
        parcel.writeString(cardBrand)
        parcel.writeString(emvData)
        parcel.writeString(aid)
        parcel.writeString(applicationLabel)
        parcel.writeString(cardHolderName)
    }

    class EmvCardDataResponseCreator : Parcelable.Creator<EmvCardDataResponse2> {
        override fun createFromParcel(parcel: Parcel): EmvCardDataResponse2 {
            // The seven readString calls take values in the exact order written: token, maskedPAN,
            // cardBrand, emvData, aid, applicationLabel, cardHolderName.
            return EmvCardDataResponse2(parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString())
        }

        override fun newArray(size: Int): Array<EmvCardDataResponse2?> {
            return arrayOfNulls(size)
        }
    }
}
