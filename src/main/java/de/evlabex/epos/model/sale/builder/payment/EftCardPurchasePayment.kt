/*
 * EFT card purchase of an amount, with an optional callback URL, that can be passed between
 * Android components as a Parcel. PurchasePayment supplies the PURCHASE type and EftCardPayment
 * supplies the EFT_CARD method.
 */
package de.evlabex.epos.model.sale.builder.payment

import android.os.Parcel
import android.os.Parcelable
import java.math.BigDecimal

data class EftCardPurchasePayment @JvmOverloads constructor(
    override val amount: BigDecimal,
    val notifyCallbackUrl: String? = null
) : EftCardPayment, PurchasePayment {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Write order must match the read order in createFromParcel: amount first, then the URL,
        // which may be null.
        dest.writeSerializable(amount)
        dest.writeString(notifyCallbackUrl)
    }

    companion object {
        @JvmField
        val CREATOR = EftCardPurchasePaymentCreator()
    }

    class EftCardPurchasePaymentCreator : Parcelable.Creator<EftCardPurchasePayment> {

        override fun createFromParcel(parcel: Parcel) =
            EftCardPurchasePayment(
                amount = parcel.readSerializable() as BigDecimal,
                notifyCallbackUrl = parcel.readString()
            )

        override fun newArray(size: Int) =
            arrayOfNulls<EftCardPurchasePayment?>(size)
    }
}
