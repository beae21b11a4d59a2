/*
 * Carries a deprecated card return across processes as a Parcel; it holds only an optional amount,
 * written as a Serializable so the exact BigDecimal is restored.
 */
package de.evlabex.epos.model.sale.payment.request

import android.os.Parcel
import android.os.Parcelable
import java.math.BigDecimal

@Deprecated(message = "Deprecated class, do not use it. Use RefundPaymentRequest instead.")
data class CardReturnPaymentRequest(
    /**
     * The amount to be transferred.
     */
    override val amount: BigDecimal? = null): LegacyRefundRequest, CardRequest, Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeSerializable(amount)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CardReturnPaymentRequest> {
        override fun createFromParcel(parcel: Parcel): CardReturnPaymentRequest {
            // The nullable cast lets a request created with the default null amount come back
            // unchanged.
            return CardReturnPaymentRequest(
                parcel.readSerializable() as BigDecimal?)
        }

        override fun newArray(size: Int): Array<CardReturnPaymentRequest?> {
            return arrayOfNulls(size)
        }
    }

}
