/*
 * Card authorization request holding an amount, a terminal, an entry mode, two optional offline
 * flags and card data, flattened into a Parcel in a fixed field order. The nullable Terminal2 and
 * Boolean values are each preceded by an int presence flag, 1 when present and 0 when absent,
 * which createFromParcel checks before reading the value. Writer and reader must keep the same
 * order and flag scheme, or every later field is misread.
 */
package de.evlabex.epos.model.sale.payment.request

import android.os.Parcel
import android.os.Parcelable
import de.evlabex.epos.model.sale.card2.CardData2
import de.evlabex.epos.model.sale.terminal.Terminal2
import java.math.BigDecimal

/**
 * Card authorization payment request
 */
data class CardAuthorizationPaymentRequest(
        override val amount: BigDecimal? = null,
        val terminal: Terminal2? = null,

        val posEntryMode: String? = null,
        val isDeclinedOffline: Boolean? = null,
        val isApprovedOffline: Boolean? = null,
        val cardData: CardData2? = null

) : AuthorizationRequest, CardRequest {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeSerializable(amount)

        // Terminal2 is written inline through its own writeToParcel rather than writeParcelable,
        // so the reader calls Terminal2.CREATOR directly after the flag.
        terminal.let {
            if (it != null) {
                parcel.writeInt(1)
                it.writeToParcel(parcel, 0)
            } else {
                parcel.writeInt(0)
            }
        }

        parcel.writeString(posEntryMode)

        // Three states map to ints: null writes 0, true writes 1 then 1, and false writes 1 then
        // 0. A present flag therefore takes two ints, and an absent one takes one.
        isDeclinedOffline.let {
            if (it != null) {
                parcel.apply {
                    writeInt(1)
                    writeInt(if (it) 1 else 0)
                }
            } else {
                parcel.writeInt(0)
            }
        }

        isApprovedOffline.let {
            if (it != null) {
                parcel.apply {
                    writeInt(1)
                    writeInt(if (it) 1 else 0)
                }
            } else {
                parcel.writeInt(0)
            }
        }

        // writeParcelable records the object's class along with its data, so readParcelable can
        // rebuild cardData with this class's classLoader.
        parcel.writeParcelable(cardData, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CardAuthorizationPaymentRequest> {
        override fun createFromParcel(parcel: Parcel): CardAuthorizationPaymentRequest {
            return CardAuthorizationPaymentRequest(
                    parcel.readSerializable() as BigDecimal?,
                    parcel.readInt().let { flag ->
                        when (flag) {
                            0 -> null
                            else -> Terminal2.CREATOR.createFromParcel(parcel)
                        }
                    },
                    parcel.readString(),
                    parcel.readInt().let { flag ->
                        when (flag) {
                            // Any nonzero flag means a value follows, and that second int is read
                            // as true when it is nonzero.
                            0 -> null
                            else -> parcel.readInt() != 0
                        }

                    },
                    parcel.readInt().let { flag ->
                        when (flag) {
                            0 -> null
                            else -> parcel.readInt() != 0
                        }
                    },
                    parcel.readParcelable<CardData2?>(CardAuthorizationPaymentRequest::class.java.classLoader)
            )
        }

        override fun newArray(size: Int): Array<CardAuthorizationPaymentRequest?> {
            return arrayOfNulls(size)
        }
    }

}
