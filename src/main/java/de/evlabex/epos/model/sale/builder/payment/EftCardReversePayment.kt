/*
 * EFT card reversal, identified only by the original transaction's identifier. ReversePayment
 * supplies REVERSE as the type and EftCardPayment supplies EFT_CARD as the method.
 */
package de.evlabex.epos.model.sale.builder.payment

import android.os.Parcel
import android.os.Parcelable

data class EftCardReversePayment(
    override val originalTransactionId: String
) : EftCardPayment, ReversePayment {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // This is the only parceled field; createFromParcel reads it back and throws on null.
        dest.writeString(originalTransactionId)
    }

    companion object {
        @JvmField
        val CREATOR = EftCardReversePaymentCreator()
    }

    class EftCardReversePaymentCreator : Parcelable.Creator<EftCardReversePayment> {

        override fun createFromParcel(parcel: Parcel) =
            EftCardReversePayment(parcel.readString()!!)

        override fun newArray(size: Int) =
            arrayOfNulls<EftCardReversePayment?>(size)
    }
}
