/*
 * Parcels a request that marks an earlier sale as failed: writeToParcel writes the sale id and
 * then the note, and CREATOR reads the two strings back in that order.
 */
package de.evlabex.epos.model.sale.operation

import android.os.Parcel
import android.os.Parcelable

/**
 * Marks an earlier sale as failed.
 */
data class FailSale2 @JvmOverloads constructor(
    val originalSaleId: String?,
    val note: String? = null
) : SaleBase() {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(originalSaleId)
        parcel.writeString(note)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<FailSale2> {
        override fun createFromParcel(parcel: Parcel) = FailSale2(parcel.readString(), parcel.readString())
        override fun newArray(size: Int): Array<FailSale2?> = arrayOfNulls(size)
    }
}
