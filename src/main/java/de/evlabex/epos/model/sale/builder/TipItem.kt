/*
 * Holds a tip amount and its tax as a SaleItem, writing both BigDecimals as Serializable values;
 * createFromParcel reads them back in the same order, amount then tax.
 */
package de.evlabex.epos.model.sale.builder

import android.os.Parcel
import android.os.Parcelable
import java.math.BigDecimal

data class TipItem(val tipAmount: BigDecimal, val tipTax: BigDecimal) : SaleItem() {

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            this?.writeSerializable(tipAmount)
            this?.writeSerializable(tipTax)
        }
    }

    companion object CREATOR : Parcelable.Creator<TipItem> {
        override fun createFromParcel(parcel: Parcel) =
                TipItem(parcel.readSerializable() as BigDecimal, parcel.readSerializable() as BigDecimal)

        override fun newArray(size: Int) = arrayOfNulls<TipItem>(size)
    }
}
