/*
 * Card capture request naming the amount to capture and the earlier transaction it applies to. It
 * is parcelled as amount then original transaction ID and read back in the same order.
 */
package de.evlabex.epos.model.sale.payment.request

import android.os.Parcel
import android.os.Parcelable
import java.math.BigDecimal

/**
 * Card capture transaction request
 */
data class CardCapturePaymentRequest(

        override val amount: BigDecimal? = null,

        override val originalTransactionId: String? = null

) : CaptureRequest, CardRequest {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeSerializable(amount)
        // The ID follows the amount, and createFromParcel depends on this order.
        parcel.writeString(originalTransactionId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CardCapturePaymentRequest> {
        override fun createFromParcel(parcel: Parcel): CardCapturePaymentRequest {
            // The Serializable amount comes first, then the ID string, matching writeToParcel;
            // both may be null.
            return CardCapturePaymentRequest(
                    parcel.readSerializable() as BigDecimal?,
                    parcel.readString())
        }

        override fun newArray(size: Int): Array<CardCapturePaymentRequest?> {
            return arrayOfNulls(size)
        }
    }

}
