/*
 * Cash reversal that holds only the identifier of the transaction to undo; ReversePayment supplies
 * REVERSE as its payment type.
 */
package de.evlabex.epos.model.sale.builder.payment

import android.os.Parcel
import android.os.Parcelable

data class CashReversePayment(
    override val originalTransactionId: String
) : CashPayment, ReversePayment {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(originalTransactionId)
    }

    companion object {
        @JvmField
        val CREATOR = CashReversePaymentCreator()
    }

    class CashReversePaymentCreator : Parcelable.Creator<CashReversePayment> {

        /**
         * Reads back the single string that writeToParcel wrote; a null value there throws at the
         * !!.
         */
        override fun createFromParcel(parcel: Parcel) =
            CashReversePayment(parcel.readString()!!)

        override fun newArray(size: Int) =
            arrayOfNulls<CashReversePayment?>(size)
    }
}
