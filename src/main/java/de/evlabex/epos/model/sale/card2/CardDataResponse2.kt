/*
 * Holds a card token, masked card number and card brand, and carries them across Android Parcels.
 * writeToParcel writes the three strings in constructor order, and the nested creator reads them
 * back in that same order. equals and hashCode both use all three fields, so a copy rebuilt from a
 * parcel equals its source.
 */
package de.evlabex.epos.model.sale.card2

import android.os.Parcel
import android.os.Parcelable

class CardDataResponse2(val token: String? = null,
                        val maskedPAN: String? = null,
                        val cardBrand: String? = null) : CardData2 {

    override fun describeContents(): Int = 0
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CardDataResponse2> = CardDataResponseCreator()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CardDataResponse2) return false

        if (token != other.token) return false
        if (maskedPAN != other.maskedPAN) return false
        if (cardBrand != other.cardBrand) return false

        return true
    }

    override fun hashCode(): Int {
        // A null field counts as 0. For example, if only token is set and its hash is 1, the
        // result is 1*31*31 = 961.
        var result = token?.hashCode() ?: 0
        result = 31 * result + (maskedPAN?.hashCode() ?: 0)
        result = 31 * result + (cardBrand?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "CardDataResponseImpl(token=$token, maskedPAN=$maskedPAN, cardBrand=$cardBrand)"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(token)
        parcel.writeString(maskedPAN)
        parcel.writeString(cardBrand)
    }

    class CardDataResponseCreator : Parcelable.Creator<CardDataResponse2> {
        override fun createFromParcel(parcel: Parcel): CardDataResponse2 {
            // The arguments are read positionally, so they must follow the order of the writes in
            // writeToParcel.
            return CardDataResponse2(parcel.readString(), parcel.readString(), parcel.readString())
        }

        override fun newArray(size: Int): Array<CardDataResponse2?> {
            return arrayOfNulls(size)
        }
    }
}
