/*
 * Holds an Alipay purchase (amount, consumer ID and optional notification callback URL) and
 * converts it to and from an Android Parcel through writeToParcel and the CREATOR factory, which
 * must read the fields in the order they were written.
 */
package de.evlabex.epos.model.sale.builder.payment

import android.os.Parcel
import android.os.Parcelable
import java.math.BigDecimal

data class AlipayPurchasePayment @JvmOverloads constructor(override val amount: BigDecimal,
                                 val consumerId: String, // Mandatory for Alipay
                                 val notifyCallbackUrl: String? = null) : AlipayPayment, PurchasePayment {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The amount goes in as a Serializable, so the reader casts readSerializable back to
        // BigDecimal.
        dest.writeSerializable(amount)
        dest.writeString(consumerId)
        dest.writeString(notifyCallbackUrl)
    }

    class AlipayPurchasePaymentCreator : Parcelable.Creator<AlipayPurchasePayment> {
        override fun createFromParcel(source: Parcel): AlipayPurchasePayment {
            // If the parcel yields null for the consumer ID, the !! assertion throws, while the
            // callback URL may stay null.
            return AlipayPurchasePayment(
                    source.readSerializable() as BigDecimal,
                    source.readString()!!,
                    source.readString()
            )
        }

        override fun newArray(size: Int): Array<AlipayPurchasePayment?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * This is a static field so the Android Parcelable framework can find the factory.
         */
        @JvmField
        val CREATOR = AlipayPurchasePaymentCreator()
    }
}
