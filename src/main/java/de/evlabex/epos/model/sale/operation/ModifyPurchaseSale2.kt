/*
 * Parcels a change to the items and total of an earlier purchase sale. writeToParcel and
 * CREATOR.createFromParcel must keep the same seven-field order, because each value is read back
 * by position.
 */
package de.evlabex.epos.model.sale.operation

import android.os.Parcel
import android.os.Parcelable
import de.evlabex.epos.model.sale.sales.SaleItem
import java.math.BigDecimal

/**
 * Changes the items and total of an earlier purchase sale, given the version it was read at.
 */
data class ModifyPurchaseSale2 @JvmOverloads constructor(
    val originalSaleId: String?,
    val originalSaleVersion: Long?,
    val totalAmount: BigDecimal?,
    val items: List<SaleItem>?,
    val unitPricesIncludeTax: Boolean? = null,
    val note: String? = null,
    val cashRegisterId: String? = null
) : SaleBase() {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(originalSaleId)
        // writeValue tags the value with its type, so a null version is read back as null rather
        // than as 0.
        parcel.writeValue(originalSaleVersion)
        // Java serialization of BigDecimal keeps both the digits and the scale, so 12.50 comes
        // back as 12.50, not 12.5.
        parcel.writeSerializable(totalAmount)
        parcel.writeList(items)
        // Written with writeValue so that all three states, null, true and false, survive the
        // round trip.
        parcel.writeValue(unitPricesIncludeTax)
        parcel.writeString(note)
        parcel.writeString(cashRegisterId)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<ModifyPurchaseSale2> {
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(parcel: Parcel) = ModifyPurchaseSale2(
            parcel.readString(), parcel.readValue(Long::class.java.classLoader) as Long?,
            parcel.readSerializable() as BigDecimal?,
            parcel.readArrayList(SaleItem::class.java.classLoader) as List<SaleItem>?,
            parcel.readValue(Boolean::class.java.classLoader) as Boolean?, parcel.readString(), parcel.readString())

        override fun newArray(size: Int): Array<ModifyPurchaseSale2?> = arrayOfNulls(size)
    }
}
