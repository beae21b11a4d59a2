/*
 * EFT card refund of an amount, tied to an earlier transaction by its identifier and parceled as
 * amount then identifier. ReferenceRefundPayment supplies REFERENCE_REFUND as the type and
 * EftCardPayment supplies EFT_CARD as the method.
 */
package de.evlabex.epos.model.sale.builder.payment

import android.os.Parcel
import android.os.Parcelable
import java.math.BigDecimal

data class EftCardReferenceRefundPayment(
    override val amount: BigDecimal,
    override val originalTransactionId: String
) : EftCardPayment, ReferenceRefundPayment {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeSerializable(amount)
        dest.writeString(originalTransactionId)
    }

    companion object {
        @JvmField
        val CREATOR = EftCardReferenceRefundPaymentCreator()
    }

    class EftCardReferenceRefundPaymentCreator : Parcelable.Creator<EftCardReferenceRefundPayment> {

        /**
         * readSerializable returns Any?, so the cast throws unless the first slot holds a
         * BigDecimal. A null identifier fails at the !!.
         */
        override fun createFromParcel(parcel: Parcel) =
            EftCardReferenceRefundPayment(
                amount = parcel.readSerializable() as BigDecimal,
                originalTransactionId = parcel.readString()!!
            )

        override fun newArray(size: Int) =
            arrayOfNulls<EftCardReferenceRefundPayment?>(size)
    }
}
