/*
 * Carries the id of the transaction to reverse for a card payment and turns it into an Android
 * parcel and back. The class has one field, so writeToParcel and the creator each handle exactly
 * one nullable string.
 */
package de.evlabex.epos.model.sale.payment.request

import android.os.Parcel
import android.os.Parcelable

data class CardReversePaymentRequest(val originalTransactionId: String? = null) : ReverseRequest2, CardRequest {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(originalTransactionId)
    }

    class CardReversePaymentRequestCreator : Parcelable.Creator<CardReversePaymentRequest> {
        override fun createFromParcel(`in`: Parcel): CardReversePaymentRequest {
            return CardReversePaymentRequest(`in`.readString())
        }

        override fun newArray(size: Int): Array<CardReversePaymentRequest?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which is where the Android parcel reader
         * looks it up by name.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<CardReversePaymentRequest> = CardReversePaymentRequestCreator()
    }
}
