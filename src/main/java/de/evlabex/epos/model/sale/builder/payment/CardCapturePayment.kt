/*
 * Holds a card capture of an amount against an earlier transaction ID, flattened to an Android
 * Parcel as the amount and then the ID, and rebuilt in that same order.
 */
package de.evlabex.epos.model.sale.builder.payment

import android.os.Parcel
import android.os.Parcelable
import java.math.BigDecimal

data class CardCapturePayment(override val amount: BigDecimal,
                              override val originalTransactionId: String) : CardPayment, ReferenceCapturePayment {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeSerializable(amount)
        dest.writeString(originalTransactionId)
    }

    class CardCapturePaymentCreator : Parcelable.Creator<CardCapturePayment> {
        override fun createFromParcel(source: Parcel): CardCapturePayment {
            // Reads must follow the write order, and a null ID throws through the !! assertion.
            return CardCapturePayment(
                source.readSerializable() as BigDecimal,
                source.readString()!!
            )
        }

        override fun newArray(size: Int): Array<CardCapturePayment?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * This is the static CREATOR field for the Parcelable framework.
         */
        @JvmField
        val CREATOR = CardCapturePaymentCreator()
    }

}
