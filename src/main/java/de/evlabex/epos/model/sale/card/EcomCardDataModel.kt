/*
 * Lets e-commerce card data cross Android Parcels. writeToParcel writes its six nullable strings
 * in declaration order, and CREATOR reads them back in that order into the constructor.
 */
package de.evlabex.epos.model.sale.card

import android.os.Parcel
import android.os.Parcelable
import de.evlabex.epos.model.sale.card2.CardData2

/**
 * Card data entered for an e-commerce payment.
 */
data class EcomCardDataModel(
        val pan: String? = null,
        val cvc2: String? = null,
        val expirationYear: String? = null,
        val expirationMonth: String? = null,
        val cardHolderName: String? = null,
        val cardBrand: String? = null
) : CardData2 {

    /**
     * Returning 0 declares that the parcelled contents hold no file descriptors.
     */
    override fun describeContents(): Int = 0

    /**
     * Nothing marks which string is which, so adding or reordering a property needs the same
     * change in createFromParcel.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(pan)
        dest.writeString(cvc2)
        dest.writeString(expirationYear)
        dest.writeString(expirationMonth)
        dest.writeString(cardHolderName)
        dest.writeString(cardBrand)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<EcomCardDataModel> {
            override fun createFromParcel(parcel: Parcel) = EcomCardDataModel(parcel.readString(), parcel.readString(),
                    parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString())
            override fun newArray(size: Int) = arrayOfNulls<EcomCardDataModel>(size)
        }
    }
}
