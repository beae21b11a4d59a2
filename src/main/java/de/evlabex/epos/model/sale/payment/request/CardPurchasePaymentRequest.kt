package de.evlabex.epos.model.sale.payment.request

import android.os.Parcel
import android.os.Parcelable
import de.evlabex.epos.model.sale.card2.CardData2
import de.evlabex.epos.model.sale.terminal.Terminal2
import java.math.BigDecimal

data class CardPurchasePaymentRequest(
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
    val cardData: CardData2? = null,
    /**
     * The callback URL for additional notifications about the payment
     */
    val notifyUrl: String? = null) : CardPaymentRequest, CardRequest, Parcelable {

    /**
     * Same layout as the pre-authorization request, with notifyUrl appended last. Readers must
     * follow this order field by field.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeSerializable(amount)
        // Presence flag 1 or 0, then the Terminal2 body only when present.
        if (terminal != null) {
            parcel.writeInt(1)
            terminal.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(posEntryMode)

        // Nullable Booleans use a presence int, then a value int. For null, only the 0 flag is
        // written.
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
        // Written after cardData, so createFromParcel reads it as the final string.
        parcel.writeString(notifyUrl)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CardPurchasePaymentRequest> {
        override fun createFromParcel(parcel: Parcel): CardPurchasePaymentRequest {
            // cardData is loaded with this class's class loader, which resolves the class name
            // that writeParcelable stores.
            return CardPurchasePaymentRequest(
                parcel.readSerializable() as BigDecimal?,
                if (parcel.readInt() != 0) Terminal2.CREATOR.createFromParcel(parcel) else null,
                parcel.readString(),
                if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
                if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
                parcel.readParcelable(CardPurchasePaymentRequest::class.java.classLoader),
                parcel.readString())
        }

        override fun newArray(size: Int): Array<CardPurchasePaymentRequest?> {
            return arrayOfNulls(size)
        }
    }
}
