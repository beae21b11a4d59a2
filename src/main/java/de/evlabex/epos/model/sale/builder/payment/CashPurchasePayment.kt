/*
 * Holds a cash amount and an optional callback URL and carries both through an Android Parcel,
 * amount first, using writeToParcel and the nested creator published as CREATOR.
 */
package de.evlabex.epos.model.sale.builder.payment

import android.os.Parcel
import android.os.Parcelable
import java.math.BigDecimal

data class CashPurchasePayment @JvmOverloads constructor(
    override val amount: BigDecimal,
    val notifyCallbackUrl: String? = null
) : CashPayment, PurchasePayment {

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeSerializable(amount)
        parcel.writeString(notifyCallbackUrl)
    }
    class CashPurchasePaymentCreator : Parcelable.Creator<CashPurchasePayment> {
        override fun createFromParcel(source: Parcel) = CashPurchasePayment(
            source.readSerializable() as BigDecimal,
            source.readString()
        )

        override fun newArray(size: Int): Array<CashPurchasePayment?> = arrayOfNulls(size)
    }
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CashPurchasePayment> = CashPurchasePaymentCreator()
    }
}
