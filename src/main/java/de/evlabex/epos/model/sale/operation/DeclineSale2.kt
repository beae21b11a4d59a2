/*
 * Parcels a request to decline the payments of an earlier sale. The layout matches ConfirmSale2:
 * seven fields are written by writeToParcel and read back by CREATOR in the same positional order.
 * A change to one side must be mirrored on the other.
 */
package de.evlabex.epos.model.sale.operation

import android.os.Parcel
import android.os.Parcelable
import de.evlabex.epos.model.sale.ClientInfo
import de.evlabex.epos.model.sale.payment.request.ReturnRequest2

/**
 * Declines the payments of an earlier purchase sale.
 */
data class DeclineSale2 @JvmOverloads constructor(
    override val originalSaleId: String?,
    override val payments: List<ReturnRequest2>?,
    val note: String? = null,
    val externalId: String? = null,
    val customerId: String? = null,
    val clientInfo: ClientInfo? = null,
    val cashRegisterId: String? = null
) : PaymentSale() {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(originalSaleId)
        // Payments go through writeList, which writes each element with writeValue; the elements
        // must be Parcel-writable, and a null list reads back as null.
        parcel.writeList(payments)
        parcel.writeString(note)
        parcel.writeString(externalId)
        parcel.writeString(customerId)
        parcel.writeParcelable(clientInfo, flags)
        parcel.writeString(cashRegisterId)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<DeclineSale2> {
        /**
         * Elements are loaded with DeclineSale2's class loader and cast to ReturnRequest2 without
         * a per-element check.
         */
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(parcel: Parcel) = DeclineSale2(
            parcel.readString(),
            parcel.readArrayList(DeclineSale2::class.java.classLoader) as List<ReturnRequest2>?,
            parcel.readString(), parcel.readString(), parcel.readString(),
            parcel.readParcelable(ClientInfo::class.java.classLoader), parcel.readString())

        override fun newArray(size: Int): Array<DeclineSale2?> = arrayOfNulls(size)
    }
}
