package de.evlabex.epos.model.sale.payment.request

import android.os.Parcel
import android.os.Parcelable
import de.evlabex.epos.model.sale.card.SignatureCardData
import de.evlabex.epos.model.sale.terminal.Terminal2

data class CardDeclinePaymentRequest(
    /**
     * The reason used to decline the payment process.
     */
    val declineReason: String? = null,
    /**
     * The terminal is used as reference to an instance of a Terminal.
     *
     * @see Terminal2
     */
    override val terminal: Terminal2? = null,
    /**
     * The model CardData holds information about the signatures used for the card payment.
     *
     * @see SignatureCardData
     */
    override val cardData: SignatureCardData? = null) : CardPaymentRequest2, Parcelable {

    /**
     * Write order must match createFromParcel: declineReason, then the terminal flag and body,
     * then cardData.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(declineReason)
        // Terminal2 is written inline after a 1 or 0 presence flag. The reader checks that int
        // before calling Terminal2.CREATOR, so a null terminal survives the round trip.
        if (terminal != null) {
            parcel.writeInt(1)
            terminal.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeParcelable(cardData, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CardDeclinePaymentRequest> {
        /**
         * Reads in write order. readParcelable needs a class loader to resolve the class name that
         * writeParcelable stored for cardData.
         */
        override fun createFromParcel(parcel: Parcel): CardDeclinePaymentRequest {
            return CardDeclinePaymentRequest(
                parcel.readString(),
                if (parcel.readInt() != 0) Terminal2.CREATOR.createFromParcel(parcel) else null,
                parcel.readParcelable(CardDeclinePaymentRequest::class.java.classLoader))
        }

        override fun newArray(size: Int): Array<CardDeclinePaymentRequest?> {
            return arrayOfNulls(size)
        }
    }
}
