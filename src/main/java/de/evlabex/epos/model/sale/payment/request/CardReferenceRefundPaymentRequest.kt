/*
 * Carries a card refund across processes as a Parcel, pointing to an earlier transaction by its
 * id, with an optional amount. Both fields may be null, and the writes and reads used here carry
 * null through, so a request built with defaults comes back unchanged.
 */
package de.evlabex.epos.model.sale.payment.request

import android.os.Parcel
import android.os.Parcelable
import java.math.BigDecimal

data class CardReferenceRefundPaymentRequest(
    /**
     * The amount to be transferred.
     */
    override val amount: BigDecimal? = null,
    /**
     * The id of the original payment transaction
     */
    override val originalTransactionId: String? = null) : ReferenceAmountRequest, CardRequest, Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeSerializable(amount)
        parcel.writeString(originalTransactionId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CardReferenceRefundPaymentRequest> {
        /**
         * Reads the fields in the order they were written: amount first, then
         * originalTransactionId.
         */
        override fun createFromParcel(parcel: Parcel): CardReferenceRefundPaymentRequest {
            return CardReferenceRefundPaymentRequest(
                parcel.readSerializable() as BigDecimal?,
                parcel.readString())
        }

        override fun newArray(size: Int): Array<CardReferenceRefundPaymentRequest?> {
            return arrayOfNulls(size)
        }
    }
}
