/*
 * Alipay reversal request that names the transaction to undo only by its original transaction ID,
 * which is the sole value written to and read from the Parcel.
 */
package de.evlabex.epos.model.sale.payment.request

import android.os.Parcel
import android.os.Parcelable

/**
 * Alipay reverse transaction request.
 */
data class AlipayReversePaymentRequest(
        /**
         * Identifies the original payment transaction to be reversed.
         */
        override val originalTransactionId: String? = null
) : ReverseRequest2, PaymentMarker {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // writeString accepts null, and readString in createFromParcel then returns null, so an
        // unset ID survives the round trip.
        parcel.writeString(originalTransactionId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AlipayReversePaymentRequest> {
        override fun createFromParcel(parcel: Parcel): AlipayReversePaymentRequest {
            return AlipayReversePaymentRequest(
                    parcel.readString())
        }

        override fun newArray(size: Int): Array<AlipayReversePaymentRequest?> {
            return arrayOfNulls(size)
        }
    }

}
