/*
 * Holds a single amount and carries it through an Android Parcel: writeToParcel stores it as a
 * Serializable, and the nested creator, published as CREATOR, reads it back and casts it to
 * BigDecimal.
 */
package de.evlabex.epos.model.sale.builder.payment

import android.os.Parcel
import android.os.Parcelable
import java.math.BigDecimal

/**
 * Represents a Card Authorization Payment.
 *
 * @property amount The amount of the payment.
 */
data class CardTerminalAuthorizationPayment(
    override val amount: BigDecimal
) : CardPayment, TerminalAuthorizationPayment {

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeSerializable(amount)
    }
    class CardTerminalAuthorizationPaymentCreator : Parcelable.Creator<CardTerminalAuthorizationPayment> {
        /**
         * The cast fails if the parcel holds null or another type at this position, so the amount
         * must stay the first value written.
         */
        override fun createFromParcel(source: Parcel) = CardTerminalAuthorizationPayment(
            source.readSerializable() as BigDecimal
        )

        override fun newArray(size: Int): Array<CardTerminalAuthorizationPayment?> = arrayOfNulls(size)
    }
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CardTerminalAuthorizationPayment> = CardTerminalAuthorizationPaymentCreator()
    }
}
