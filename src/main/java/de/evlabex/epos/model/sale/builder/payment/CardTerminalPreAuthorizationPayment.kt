/*
 * Holds one pre-authorization amount and moves it through an Android Parcel as a Serializable, and
 * the nested creator, published as CREATOR, casts it back to BigDecimal when the object is
 * rebuilt.
 */
package de.evlabex.epos.model.sale.builder.payment

import android.os.Parcel
import android.os.Parcelable
import java.math.BigDecimal

/**
 * Represents a Card Pre-Authorization Payment.
 *
 * @property amount The amount of the payment.
 */
data class CardTerminalPreAuthorizationPayment(
    override val amount: BigDecimal
) : CardPayment, TerminalPreAuthorizationPayment {

    /**
     * Returns 0 because the parcel carries no file descriptors.
     */
    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeSerializable(amount)
    }
    class CardTerminalPreAuthorizationPaymentCreator : Parcelable.Creator<CardTerminalPreAuthorizationPayment> {
        override fun createFromParcel(source: Parcel) = CardTerminalPreAuthorizationPayment(
            source.readSerializable() as BigDecimal
        )

        /**
         * Gives a null-filled array of the requested size for the Parcelable framework to fill.
         */
        override fun newArray(size: Int): Array<CardTerminalPreAuthorizationPayment?> = arrayOfNulls(size)
    }
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CardTerminalPreAuthorizationPayment> = CardTerminalPreAuthorizationPaymentCreator()
    }
}
