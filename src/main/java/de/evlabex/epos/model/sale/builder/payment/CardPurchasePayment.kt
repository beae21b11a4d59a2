/*
 * Holds a card purchase amount with an optional notification callback URL and round-trips it
 * through an Android Parcel, writing the amount and then the URL and reading them back in that
 * order.
 */
package de.evlabex.epos.model.sale.builder.payment

import android.os.Parcel
import android.os.Parcelable
import java.math.BigDecimal

data class CardPurchasePayment @JvmOverloads constructor(override val amount: BigDecimal,
                               val notifyCallbackUrl: String? = null) : CardPayment, PurchasePayment {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeSerializable(amount)
        dest.writeString(notifyCallbackUrl)
    }

    class CardPurchasePaymentCreator : Parcelable.Creator<CardPurchasePayment> {
        override fun createFromParcel(source: Parcel): CardPurchasePayment {
            // A null from readString is accepted here because notifyCallbackUrl is nullable.
            return CardPurchasePayment(
                source.readSerializable() as BigDecimal,
                source.readString()
            )
        }

        override fun newArray(size: Int): Array<CardPurchasePayment?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR = CardPurchasePaymentCreator()
    }
}
