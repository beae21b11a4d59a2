/*
 * Holds a single cash amount and carries it through an Android Parcel as a Serializable; the
 * nested creator, published as CREATOR, rebuilds the object from it.
 */
package de.evlabex.epos.model.sale.builder.payment

import android.os.Parcel
import android.os.Parcelable
import java.math.BigDecimal

data class CashRefundPayment(
    override val amount: BigDecimal
) : CashPayment, RefundPayment {

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeSerializable(amount)
    }
    class CashRefundPaymentCreator : Parcelable.Creator<CashRefundPayment> {
        /**
         * The amount is the only field, so the parcel must hold a BigDecimal next or the cast
         * fails.
         */
        override fun createFromParcel(source: Parcel) = CashRefundPayment(
            source.readSerializable() as BigDecimal
        )

        override fun newArray(size: Int): Array<CashRefundPayment?> = arrayOfNulls(size)
    }
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CashRefundPayment> = CashRefundPaymentCreator()
    }
}
