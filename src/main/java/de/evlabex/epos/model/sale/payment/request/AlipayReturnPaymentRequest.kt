/*
 * Deprecated Alipay refund request that carries only an amount, marshalled through a Parcel as a
 * single Serializable value.
 */
package de.evlabex.epos.model.sale.payment.request

import android.os.Parcel
import android.os.Parcelable
import java.math.BigDecimal

/**
 * Alipay refund transaction request, deprecated
 */
@Deprecated("Deprecated class, do not use it. Use RefundPaymentRequest instead.")
data class AlipayReturnPaymentRequest(
        override val amount: BigDecimal? = null
) : LegacyRefundRequest, PaymentMarker {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeSerializable(amount)
    }

    /**
     * Returning 0 declares no special objects, such as file descriptors, inside the parcelled
     * data.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AlipayReturnPaymentRequest> {
        override fun createFromParcel(parcel: Parcel): AlipayReturnPaymentRequest {
            // The single Serializable read pairs with the one write in writeToParcel, and a null
            // amount is restored as null.
            return AlipayReturnPaymentRequest(
                    parcel.readSerializable() as BigDecimal?
            )
        }

        override fun newArray(size: Int): Array<AlipayReturnPaymentRequest?> {
            return arrayOfNulls(size)
        }
    }

}
