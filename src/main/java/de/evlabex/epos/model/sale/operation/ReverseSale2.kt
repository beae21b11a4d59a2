/*
 * Carries a sale reversal, made up of the original sale id, a list of ReverseRequest2 payments, a
 * note and an external id, and parcels it by hand. writeToParcel and createFromParcel must keep
 * one order: originalSaleId, then payments as a presence flag, a count and the elements, then note
 * and externalId.
 */
package de.evlabex.epos.model.sale.operation

import android.os.Parcel
import android.os.Parcelable

import de.evlabex.epos.model.sale.payment.request.ReverseRequest2

data class ReverseSale2(
    override val originalSaleId: String? = null,
    override val payments: List<ReverseRequest2>? = null,
    val note: String? = null,
    val externalId: String? = null
) : PaymentsHolder<ReverseRequest2>, SaleBase() {


    companion object CREATOR : Parcelable.Creator<ReverseSale2> {
        override fun createFromParcel(parcel: Parcel): ReverseSale2 {
            return ReverseSale2(
                parcel.readString(),
                with(parcel.readInt()) {
                    // A count of 0 gives an empty range, so an empty payment list comes back
                    // empty, while a presence flag of 0 gives null.
                    if (this != 0) (1..parcel.readInt()).map {
                        parcel.readParcelable<ReverseRequest2>(
                            ReverseSale2::class.java.classLoader
                        )!!
                    }
                    else null
                },
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<ReverseSale2?> = arrayOfNulls(size)
    }

    /**
     * Each payment goes through writeParcelable, which stores its class so readParcelable can
     * resolve it with this class's loader.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(originalSaleId)
        payments?.let {
            parcel.writeInt(1)
            parcel.writeInt(it.size)
            it.forEach { payment -> parcel.writeParcelable(payment, flags) }
        } ?: parcel.writeInt(0)
        parcel.writeString(note)
        parcel.writeString(externalId)
    }

    override fun describeContents(): Int = 0

    // Printed under the label "ReverseSale"
    override fun toString(): String =
        "ReverseSale(originalSaleId=$originalSaleId, payments=$payments, note=$note, externalId=$externalId)"

}
