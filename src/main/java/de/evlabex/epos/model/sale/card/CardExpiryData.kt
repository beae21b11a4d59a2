/*
 * Holds four optional strings as an immutable value that can be compared, hashed and passed
 * through an Android Parcel. writeToParcel writes the fields in declaration order, and
 * CardExpiryDataCreator reads them back by position in that same order, so the two lists must
 * change together. Equality and hashing both cover all four fields.
 */
package de.evlabex.epos.model.sale.card

import android.os.Parcel
import android.os.Parcelable

class CardExpiryData(
        val pan: String? = null,
        val expirationYear: String? = null,
        val expirationMonth: String? = null,
        val cardBrand: String? = null
) : Parcelable, CardExpiryInfo {

    companion object {
        @JvmField
        val CREATOR = CardExpiryDataCreator()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CardExpiryData) return false

        if (pan != other.pan) return false
        if (expirationYear != other.expirationYear) return false
        if (expirationMonth != other.expirationMonth) return false
        if (cardBrand != other.cardBrand) return false

        return true
    }

    /**
     * Folds the field hashes together with the multiplier 31 and treats null as 0, so objects that
     * equals calls equal always get the same hash.
     */
    override fun hashCode(): Int {
        var result = pan?.hashCode() ?: 0
        result = 31 * result + (expirationYear?.hashCode() ?: 0)
        result = 31 * result + (expirationMonth?.hashCode() ?: 0)
        result = 31 * result + (cardBrand?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "MkeCardData(pan=$pan, expirationYear=$expirationYear, expirationMonth=$expirationMonth, cardBrand=$cardBrand)"
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The order pan, expirationYear, expirationMonth, cardBrand must match createFromParcel
     * exactly; a null field is written as a null string and read back as null.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(pan)
        dest.writeString(expirationYear)
        dest.writeString(expirationMonth)
        dest.writeString(cardBrand)
    }

    class CardExpiryDataCreator : Parcelable.Creator<CardExpiryData> {
        override fun createFromParcel(parcel: Parcel): CardExpiryData {
            return CardExpiryData(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<CardExpiryData?> = arrayOfNulls(size)
    }
}
