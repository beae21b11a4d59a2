/*
 * Carries an Alipay purchase (amount, consumer ID and notification URL) as a Parcelable.
 * writeToParcel writes the three fields in a fixed order, and CREATOR.createFromParcel reads them
 * back in that same order, so the two methods must change together or values land in the wrong
 * field.
 */
package de.evlabex.epos.model.sale.payment.request

import android.os.Parcel
import android.os.Parcelable
import java.math.BigDecimal

/**
 * Alipay purchase transaction request
 */
data class AlipayPurchasePaymentRequest(
        /**
         * The transaction amount.
         */
        override val amount: BigDecimal? = null,
        /**
         * The Alipay ID of the end consumer.
         */
        val consumerId: String? = null,
        /**
         * Notification URL for the transaction response.
         */
        val notifyUrl: String? = null
) : PaymentRequest2, PaymentMarker {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The amount is written as a Serializable, so a null amount round-trips as null and is
        // cast back to BigDecimal? on read.
        parcel.writeSerializable(amount)
        parcel.writeString(consumerId)
        parcel.writeString(notifyUrl)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AlipayPurchasePaymentRequest> {
        override fun createFromParcel(parcel: Parcel): AlipayPurchasePaymentRequest {
            return AlipayPurchasePaymentRequest(
                    parcel.readSerializable() as BigDecimal?,
                    parcel.readString(),
                    parcel.readString())
        }

        override fun newArray(size: Int): Array<AlipayPurchasePaymentRequest?> {
            return arrayOfNulls(size)
        }
    }

}
