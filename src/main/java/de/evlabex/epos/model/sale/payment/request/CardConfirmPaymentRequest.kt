/*
 * Card confirm request pairing an optional terminal with signature card data, marshalled through a
 * Parcel. The terminal is written inline behind an int presence flag and rebuilt via
 * Terminal2.CREATOR, while the card data goes through writeParcelable and readParcelable. The
 * terminal flag must be read first because the card data follows it in the parcel.
 */
package de.evlabex.epos.model.sale.payment.request

import android.os.Parcel
import android.os.Parcelable
import de.evlabex.epos.model.sale.card.SignatureCardData
import de.evlabex.epos.model.sale.terminal.Terminal2

/**
 * Card confirm payment request
 */
data class CardConfirmPaymentRequest(

        override val terminal: Terminal2? = null,

        override val cardData: SignatureCardData? = null

) : CardPaymentRequest2 {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Writes 1 and then the terminal's own fields when it is present, or only 0 when it is
        // absent, so the reader can tell whether Terminal2 data follows.
        terminal.let {
            if (it != null) {
                parcel.writeInt(1)
                it.writeToParcel(parcel, 0)
            } else {
                parcel.writeInt(0)
            }
        }

        parcel.writeParcelable(cardData, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CardConfirmPaymentRequest> {
        override fun createFromParcel(parcel: Parcel): CardConfirmPaymentRequest {
            return CardConfirmPaymentRequest(
                    parcel.readInt().let { flag ->
                        when (flag) {
                            // Any nonzero flag leads to reading a Terminal2, so the flag values
                            // must stay in step with the writer.
                            0 -> null
                            else -> Terminal2.CREATOR.createFromParcel(parcel)
                        }
                    },
                    parcel.readParcelable<SignatureCardData?>(CardConfirmPaymentRequest::class.java.classLoader)
            )
        }

        override fun newArray(size: Int): Array<CardConfirmPaymentRequest?> {
            return arrayOfNulls(size)
        }
    }

}
