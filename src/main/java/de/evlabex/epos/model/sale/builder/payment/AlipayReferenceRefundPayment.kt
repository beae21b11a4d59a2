/*
 * Holds an Alipay refund of an amount against an earlier transaction ID and round-trips it through
 * an Android Parcel, with createFromParcel reading the amount and then the ID, matching
 * writeToParcel.
 */
package de.evlabex.epos.model.sale.builder.payment

import android.os.Parcel
import android.os.Parcelable
import java.math.BigDecimal

data class AlipayReferenceRefundPayment(override val amount: BigDecimal,
                                        override val originalTransactionId: String) : AlipayPayment, ReferenceRefundPayment {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeSerializable(amount)
        dest.writeString(originalTransactionId)
    }

    class AlipayReferenceRefundPaymentCreator : Parcelable.Creator<AlipayReferenceRefundPayment> {
        override fun createFromParcel(source: Parcel): AlipayReferenceRefundPayment {
            // The !! assertion throws if the parcel yields null at the ID position, for example
            // after a misaligned read.
            return AlipayReferenceRefundPayment(
                    source.readSerializable() as BigDecimal,
                    source.readString()!!
            )
        }

        override fun newArray(size: Int): Array<AlipayReferenceRefundPayment?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * This is exposed as a static field for the Parcelable framework.
         */
        @JvmField
        val CREATOR = AlipayReferenceRefundPaymentCreator()
    }
}
