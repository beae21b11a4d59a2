/*
 * Carries a request to cancel an earlier sale as an Android Parcelable: writeToParcel writes three
 * nullable strings, and CREATOR reads them back in the same order into the constructor.
 */
package de.evlabex.epos.model.sale.operation

import android.os.Parcel
import android.os.Parcelable

/**
 * Cancels an earlier sale.
 */
data class CancelSale2 @JvmOverloads constructor(
    val originalSaleId: String?,
    val note: String? = null,
    val cashRegisterId: String? = null
) : SaleBase() {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(originalSaleId)
        parcel.writeString(note)
        parcel.writeString(cashRegisterId)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<CancelSale2> {
        override fun createFromParcel(parcel: Parcel) = CancelSale2(parcel.readString(), parcel.readString(), parcel.readString())
        override fun newArray(size: Int): Array<CancelSale2?> = arrayOfNulls(size)
    }
}
