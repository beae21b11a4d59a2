/*
 * Holds only the identifier of an earlier transaction and writes it to an Android Parcel as one
 * string, which the nested creator, published as CREATOR, reads back to rebuild the object.
 */
package de.evlabex.epos.model.sale.builder.payment

import android.os.Parcel
import android.os.Parcelable

/**
 * Represents a Card Reverse Payment.
 *
 * @property originalTransactionId Reference to the original operation.
 */
data class CardReversePayment (
    override val originalTransactionId: String
) : CardPayment, ReversePayment {

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(originalTransactionId)
    }
    class CardReversePaymentCreator : Parcelable.Creator<CardReversePayment> {
        override fun createFromParcel(source: Parcel) = CardReversePayment(
            source.readString()!!
        )

        override fun newArray(size: Int): Array<CardReversePayment?> = arrayOfNulls(size)
    }
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CardReversePayment> = CardReversePaymentCreator()
    }
}
