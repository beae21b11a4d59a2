/*
 * Carries a payment's type, status and card holder name as a small parcelable value. writeToParcel
 * and PaymentLightCreator.createFromParcel share one order: type string, an int flag followed by
 * the status name when present, then the card holder name.
 */
package de.evlabex.epos.model.sale.sales.payment

import android.os.Parcel
import android.os.Parcelable

@Deprecated("Light objects are not needed anymore.")
data class PaymentLight @JvmOverloads constructor(
    val type: String? = null,
    val status: PaymentStatus? = null,
    val cardHolderName: String? = null
) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(type)
        if (status != null) {
            dest.writeInt(1)
            dest.writeString(status.name)
        } else {
            dest.writeInt(0)
        }
        dest.writeString(cardHolderName)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PaymentLight> = PaymentLightCreator()
    }

    class PaymentLightCreator : Parcelable.Creator<PaymentLight> {
        override fun createFromParcel(parcel: Parcel): PaymentLight {
            val type = parcel.readString()
            // valueOf throws IllegalArgumentException if the written name is not a PaymentStatus
            // constant.
            val status = if (parcel.readInt() != 0) PaymentStatus.valueOf(parcel.readString()!!) else null
            val cardHolderName = parcel.readString()
            return PaymentLight(type, status, cardHolderName)
        }

        override fun newArray(size: Int): Array<PaymentLight?> {
            return arrayOfNulls(size)
        }
    }
}
