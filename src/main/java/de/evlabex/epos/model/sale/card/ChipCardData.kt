/*
 * Holds chip card data and writes its three strings to a Parcel. CREATOR reads them back in the
 * same order to rebuild an equal instance.
 */
package de.evlabex.epos.model.sale.card

import android.os.Parcel
import android.os.Parcelable

data class ChipCardData(
        override val emvData: String? = null,
        override val signatureImg: String? = null,
        override val cardBrand: String? = null
) : EmvCardDataModel {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(emvData)
        dest.writeString(signatureImg)
        dest.writeString(cardBrand)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ChipCardData> {
            // The reads must follow the write order of emvData, signatureImg and cardBrand, or the
            // fields swap without any error.
            override fun createFromParcel(parcel: Parcel) = ChipCardData(parcel.readString(), parcel.readString(), parcel.readString())
            override fun newArray(size: Int) = arrayOfNulls<ChipCardData>(size)
        }
    }
}
