/*
 * Holds an amount, the identifier of an earlier transaction and an authorization code, and carries
 * all three through an Android Parcel. writeToParcel and the nested creator, published as CREATOR,
 * must agree on the order: amount, then identifier, then code.
 */
package de.evlabex.epos.model.sale.builder.payment

import android.os.Parcel
import android.os.Parcelable
import java.math.BigDecimal

data class CardTerminalPreAuthorizationSupplementPayment(
    override val amount: BigDecimal,
    override val originalTransactionId: String,
    override val authorizationCode: String
) : CardPayment, TerminalPreAuthorizationSupplementPayment {

    override fun describeContents() = 0

    /**
     * Both strings sit next to each other, so swapping these writes would silently swap identifier
     * and code when read back.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeSerializable(amount)
        parcel.writeString(originalTransactionId)
        parcel.writeString(authorizationCode)
    }
    class CardTerminalPreAuthorizationSupplementPaymentCreator : Parcelable.Creator<CardTerminalPreAuthorizationSupplementPayment> {
        override fun createFromParcel(source: Parcel) = CardTerminalPreAuthorizationSupplementPayment(
            source.readSerializable() as BigDecimal,
            source.readString()!!,
            source.readString()!!
        )

        override fun newArray(size: Int): Array<CardTerminalPreAuthorizationSupplementPayment?> = arrayOfNulls(size)
    }
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CardTerminalPreAuthorizationSupplementPayment> = CardTerminalPreAuthorizationSupplementPaymentCreator()
    }
}
