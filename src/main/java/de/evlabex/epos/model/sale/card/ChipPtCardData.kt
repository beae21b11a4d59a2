/*
 * Moves an EMV card data model with eight properties through an Android Parcel and back.
 * writeToParcel writes them in constructor order, and CREATOR reads them in that same order,
 * passing each value by position to the constructor.
 */
package de.evlabex.epos.model.sale.card

import android.os.Parcel
import android.os.Parcelable
import de.evlabex.epos.model.sale.card.crypto.DataEncryptionParams2
import de.evlabex.epos.model.sale.card.crypto.PinEncryptionParams2

/**
 * Chip card data with the PAN, track 2 and PIN block encrypted by the terminal.
 */
data class ChipPtCardData(
        override val emvData: String? = null,
        override val signatureImg: String? = null,
        override val cardBrand: String? = null,
        val pan: String? = null,
        val track2Data: String? = null,
        val dataEncryptionParams: DataEncryptionParams2? = null,
        val pinData: String? = null,
        val pinEncryptionParams: PinEncryptionParams2? = null
) : EmvCardDataModel {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(emvData)
        dest.writeString(signatureImg)
        dest.writeString(cardBrand)
        dest.writeString(pan)
        dest.writeString(track2Data)
        // The nested encryption parameters are written as Parcelables, which records their class
        // name and allows a null value.
        dest.writeParcelable(dataEncryptionParams, flags)
        dest.writeString(pinData)
        dest.writeParcelable(pinEncryptionParams, flags)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ChipPtCardData> {
            // The class loader of each params class is passed so that readParcelable can find that
            // type's CREATOR. The order here must match writeToParcel exactly.
            override fun createFromParcel(parcel: Parcel) = ChipPtCardData(parcel.readString(), parcel.readString(),
                    parcel.readString(), parcel.readString(), parcel.readString(),
                    parcel.readParcelable(DataEncryptionParams2::class.java.classLoader), parcel.readString(),
                    parcel.readParcelable(PinEncryptionParams2::class.java.classLoader))
            override fun newArray(size: Int) = arrayOfNulls<ChipPtCardData>(size)
        }
    }
}
