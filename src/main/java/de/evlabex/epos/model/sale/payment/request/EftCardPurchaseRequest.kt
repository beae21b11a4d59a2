/*
 * Carries an EFT card purchase as an immutable Parcelable value whose amount, entry mode,
 * terminal, card data and notify URL are all optional. Parcel data has no field names, so
 * writeToParcel and the CREATOR must handle the same fields in the same order. Because toString is
 * overridden, logs show the label EftCardPurchasePaymentRequest rather than the class name.
 */
package de.evlabex.epos.model.sale.payment.request

import android.os.Parcel
import android.os.Parcelable
import de.evlabex.epos.model.sale.card2.CardData2
import de.evlabex.epos.model.sale.terminal.Terminal2
import java.math.BigDecimal

data class EftCardPurchaseRequest(
    val amount: BigDecimal? = null,
    val posEntryMode: String? = null,
    val terminal: Terminal2? = null,
    val cardData: CardData2? = null,
    val notifyUrl: String? = null
) : PurchaseRequest2, AmountRequest {

    /**
     * Returns 0 because the parcel holds no file descriptors.
     */
    override fun describeContents() = 0

    override fun toString() =
        "EftCardPurchasePaymentRequest(amount=" + amount + ", posEntryMode=" + posEntryMode + ", terminal=" +
            terminal + ", cardData=" + cardData + ", notifyUrl=" + notifyUrl + ")"

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeSerializable(amount)
        dest.writeString(posEntryMode)
        // The terminal is written as a presence flag (0 when absent, 1 when present) followed by
        // its own fields. createFromParcel checks that flag before calling Terminal2.CREATOR, so
        // the flag and the fields must stay together.
        if (terminal == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            terminal.writeToParcel(dest, 0)
        }
        // The card data is written with its class name, so readParcelable can rebuild it with this
        // class's class loader; null is allowed here.
        dest.writeParcelable(cardData, flags)
        dest.writeString(notifyUrl)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<EftCardPurchaseRequest> {
            override fun createFromParcel(parcel: Parcel) =
                EftCardPurchaseRequest(
                    parcel.readSerializable() as BigDecimal?,
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else Terminal2.CREATOR.createFromParcel(parcel),
                    parcel.readParcelable(EftCardPurchaseRequest::class.java.classLoader),
                    parcel.readString()
                )

            override fun newArray(size: Int) = arrayOfNulls<EftCardPurchaseRequest>(size)
        }
    }
}
