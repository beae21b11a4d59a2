/*
 * Cash counterpart of the card reverse request. It carries only the id of the transaction to
 * reverse and parcels it as one nullable string.
 */
package de.evlabex.epos.model.sale.payment.request

import android.os.Parcel
import android.os.Parcelable

data class CashReversePaymentRequest(val originalTransactionId: String? = null) : ReverseRequest2, PaymentRequest {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(originalTransactionId)
    }

    class CashReversePaymentRequestCreator : Parcelable.Creator<CashReversePaymentRequest> {
        override fun createFromParcel(`in`: Parcel): CashReversePaymentRequest {
            // Reads the single string that writeToParcel wrote. An id written as null is read back
            // as null and passed on to the constructor.
            return CashReversePaymentRequest(`in`.readString())
        }

        override fun newArray(size: Int): Array<CashReversePaymentRequest?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CashReversePaymentRequest> = CashReversePaymentRequestCreator()
    }
}
