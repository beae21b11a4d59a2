/*
 * Holds a refund amount and the identifier of an earlier transaction and carries both through an
 * Android Parcel: writeToParcel writes the two fields, and the nested creator, published as
 * CREATOR, reads them back in the same order to rebuild the object.
 */
package de.evlabex.epos.model.sale.builder.payment

import android.os.Parcel
import android.os.Parcelable
import java.math.BigDecimal

/**
 * Represents a Card Reference Refund Payment.
 *
 * @property amount The amount of the payment.
 * @property originalTransactionId Reference to original operation of the payment.
 *
 */
data class CardReferenceRefundPayment(
    override val amount:BigDecimal,
    override val originalTransactionId: String
) : CardPayment, ReferenceRefundPayment {

    override fun describeContents() = 0

    /**
     * The write order, amount then identifier, must match the read order in createFromParcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeSerializable(amount)
        parcel.writeString(originalTransactionId)
    }

    class CardReferenceRefundPaymentCreator : Parcelable.Creator<CardReferenceRefundPayment> {
        /**
         * If the parcel holds a null identifier, the !! throws instead of building the object.
         */
        override fun createFromParcel(source: Parcel) = CardReferenceRefundPayment(
            source.readSerializable() as BigDecimal,
            source.readString()!!
        )

        override fun newArray(size: Int): Array<CardReferenceRefundPayment?> = arrayOfNulls(size)
    }
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CardReferenceRefundPayment> = CardReferenceRefundPaymentCreator()
    }
}
