package de.evlabex.epos.model.sale.card

import android.os.Parcel
import android.os.Parcelable

/**
 * Chip card data sent with a confirm or decline: the signature and the EMV data of the completion.
 */
data class EmvUpdateCardDataModel(
        override val signatureImg: String? = null,
        val emvData: String? = null
) : SignatureCardData {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(signatureImg)
        dest.writeString(emvData)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<EmvUpdateCardDataModel> {
            override fun createFromParcel(parcel: Parcel) = EmvUpdateCardDataModel(parcel.readString(), parcel.readString())
            override fun newArray(size: Int) = arrayOfNulls<EmvUpdateCardDataModel>(size)
        }
    }
}
