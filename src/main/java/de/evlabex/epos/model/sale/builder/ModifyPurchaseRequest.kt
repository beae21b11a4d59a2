/*
 * Holds a request to change an existing sale, named by its id and version, with an optional note,
 * register id, total, item list and tax-inclusion flag, and moves it through an Android Parcel.
 * writeToParcel and CREATOR.createFromParcel must handle the fields in the same order, because a
 * Parcel has no field names. The nullable list and the nullable Boolean are each written after an
 * int marker, 1 for present and 0 for null.
 */
package de.evlabex.epos.model.sale.builder

import android.os.Parcel
import android.os.Parcelable
import de.evlabex.epos.model.sale.sales.SaleItem
import java.math.BigDecimal
import java.util.ArrayList

data class ModifyPurchaseRequest @JvmOverloads constructor(
        override val originalSaleId: String,
        val originalSaleVersion: Long,
        val note: String? = null,
        val cashRegisterId: String? = null,
        val totalAmount: BigDecimal? = null,
        val items: List<SaleItem>? = null,
        val unitPricesIncludeTax: Boolean? = null
) : Request(), HasReference {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(originalSaleId)
        parcel.writeLong(originalSaleVersion)
        parcel.writeString(note)
        parcel.writeString(cashRegisterId)
        parcel.writeSerializable(totalAmount)
        // A present list is written as marker 1, then its size, then each item in turn. For
        // example, two items give 1, 2, item, item. A null list gives just 0.
        items?.let {
            parcel.writeInt(1)
            parcel.writeInt(it.size)
            it.forEach { item ->
                item.writeToParcel(parcel, 0)
            }
        } ?: let { parcel.writeInt(0) }
        // The Boolean takes two ints: the marker, then its value. True gives 1, 1, false gives 1,
        // 0, and null gives 0.
        unitPricesIncludeTax?.let {
            parcel.writeInt(1)
            parcel.writeInt(if (it) 1 else 0)
        } ?: let { parcel.writeInt(0) }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ModifyPurchaseRequest> {
            override fun createFromParcel(parcel: Parcel): ModifyPurchaseRequest {
                // The id is non-null here, so a null string at this position throws a
                // NullPointerException.
                val originalSaleId = parcel.readString()!!
                val originalSaleVersion = parcel.readLong()
                val note = parcel.readString()
                val cashRegisterId = parcel.readString()
                // The cast allows null because writeSerializable stored null for a missing total.
                val totalAmount = parcel.readSerializable() as BigDecimal?
                val items =
                        if (parcel.readInt() != 0) {
                            val size = parcel.readInt()
                            val result = ArrayList<SaleItem>(size)
                            // A size of 0 skips the loop and yields an empty list, which stays
                            // distinct from null.
                            for (i in 1..size) {
                                result.add(SaleItem.CREATOR.createFromParcel(parcel))
                            }
                            result
                        } else null
                val unitPricesIncludeTax =
                        if (parcel.readInt() != 0) parcel.readInt() != 0 else null
                return ModifyPurchaseRequest(originalSaleId,
                        originalSaleVersion,
                        note,
                        cashRegisterId,
                        totalAmount,
                        items,
                        unitPricesIncludeTax)
            }

            override fun newArray(size: Int): Array<ModifyPurchaseRequest?> {
                return arrayOfNulls(size)
            }
        }
    }
}
