/*
 * Parcels magnetic-stripe card data. writeToParcel writes six nullable strings, and CREATOR reads
 * them in the same order into the constructor.
 */
package de.evlabex.epos.model.sale.card

import android.os.Parcel
import android.os.Parcelable

/**
 * Magnetic-stripe card data encrypted under DUKPT keys (ksn for the track, pinKsn for the PIN).
 */
data class MagStripeCardDataModel(
        override val track2Data: String? = null,
        override val pinData: String? = null,
        override val cardBrand: String? = null,
        val ksn: String? = null,
        val pinKsn: String? = null,
        override val signatureImg: String? = null
) : PtCardData {

    override fun describeContents(): Int = 0

    /**
     * The order matches the constructor, so signatureImg goes last, and createFromParcel depends
     * on exactly this order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(track2Data)
        dest.writeString(pinData)
        dest.writeString(cardBrand)
        dest.writeString(ksn)
        dest.writeString(pinKsn)
        dest.writeString(signatureImg)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<MagStripeCardDataModel> {
            // Because ksn and pinKsn sit between cardBrand and signatureImg, reordering either
            // side would put a key serial number into another field without any error.
            override fun createFromParcel(parcel: Parcel) = MagStripeCardDataModel(parcel.readString(), parcel.readString(),
                    parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString())
            override fun newArray(size: Int) = arrayOfNulls<MagStripeCardDataModel>(size)
        }
    }
}
