package de.evlabex.epos.model.sale.payment.request

import android.os.Parcel
import android.os.Parcelable
import de.evlabex.epos.model.sale.card2.CardData2
import de.evlabex.epos.model.sale.terminal.Terminal2
import java.math.BigDecimal

data class CardPreAuthorizationPaymentRequest(
    /**
     * The amount to be transferred.
     */
    override val amount: BigDecimal? = null,
    /**
     * The terminal is used as reference to an instance of a Terminal.
     *
     * @see Terminal2
     */
    val terminal: Terminal2? = null,
    /**
     * Indicates how the card data got entered
     */
    val posEntryMode: String? = null,
    /**
     * Indicates if the payment has been declined offline
     */
    val isDeclinedOffline: Boolean? = null,
    /**
     * Indicates if the payment has been approved offline
     */
    val isApprovedOffline: Boolean? = null,
    /**
     * CardData for use in the transaction.
     *
     * @see CardData2
     */
    val cardData: CardData2? = null) : PreAuthorizationRequest, CardRequest, Parcelable {

    /**
     * The write order here is the read order in createFromParcel. Adding or moving a field means
     * changing both.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeSerializable(amount)
        // A 1 or 0 flag comes before the inline Terminal2, so a null terminal can be read back.
        if (terminal != null) {
            parcel.writeInt(1)
            terminal.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(posEntryMode)

        // A nullable Boolean takes two ints: a presence flag, then 1 for true or 0 for false. For
        // null only the flag is written, so the reader skips the second int.
        if (isDeclinedOffline != null) {
            parcel.writeInt(1)
            parcel.writeInt(if (isDeclinedOffline) 1 else 0)
        } else {
            parcel.writeInt(0)
        }
        if (isApprovedOffline != null) {
            parcel.writeInt(1)
            parcel.writeInt(if (isApprovedOffline) 1 else 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeParcelable(cardData, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CardPreAuthorizationPaymentRequest> {
        /**
         * Each readInt pair mirrors the flag-then-value writes above.
         */
        override fun createFromParcel(parcel: Parcel): CardPreAuthorizationPaymentRequest {
            return CardPreAuthorizationPaymentRequest(
                parcel.readSerializable() as BigDecimal?,
                if (parcel.readInt() != 0) Terminal2.CREATOR.createFromParcel(parcel) else null,
                parcel.readString(),
                if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
                if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
                parcel.readParcelable(CardPreAuthorizationPaymentRequest::class.java.classLoader))
        }

        override fun newArray(size: Int): Array<CardPreAuthorizationPaymentRequest?> {
            return arrayOfNulls(size)
        }
    }
}
