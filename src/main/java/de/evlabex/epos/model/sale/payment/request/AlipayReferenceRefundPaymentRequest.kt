/*
 * Carries an Alipay refund tied to an earlier transaction by its ID, packed into a Parcel as
 * amount then originalTransactionId. createFromParcel reads in the same order, so reordering only
 * one side would misread both values.
 */
package de.evlabex.epos.model.sale.payment.request

import android.os.Parcel
import android.os.Parcelable
import java.math.BigDecimal

/**
 * Alipay refund transaction by using transaction ID data
 */
data class AlipayReferenceRefundPaymentRequest(
        /**
         * The refund amount.
         */
        override val amount: BigDecimal? = null,
        /**
         * Identifies the original payment transaction to be refunded.
         */
        override val originalTransactionId: String? = null
) : ReferenceAmountRequest, PaymentMarker {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeSerializable(amount)
        parcel.writeString(originalTransactionId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AlipayReferenceRefundPaymentRequest> {
        override fun createFromParcel(parcel: Parcel): AlipayReferenceRefundPaymentRequest {
            // Reads the Serializable amount first, then the original transaction ID, mirroring
            // writeToParcel; either may come back null because both are written as nullable
            // values.
            return AlipayReferenceRefundPaymentRequest(
                    parcel.readSerializable() as BigDecimal?,
                    parcel.readString())
        }

        override fun newArray(size: Int): Array<AlipayReferenceRefundPaymentRequest?> {
            return arrayOfNulls(size)
        }
    }

}
