package de.evlabex.epos.model.sale.sales

import android.os.Parcel
import android.os.Parcelable
import java.math.BigDecimal

data class SaleItem @JvmOverloads constructor(
    /**
     * Type of sale item
     */
    val type: SaleItemType? = null,
    /**
     * Name of sale item
     */
    val description: String? = null,
    /**
     * Price of sale item
     */
    val unitPrice: BigDecimal? = null,
    /**
     * Every modifier has price, if there are any modifiers
     * attached to this sale item, sum of all modifiers prices
     * (reduced by discount value) as this property value
     */
    val unitPriceModified: BigDecimal? = null,
    /**
     * Quantity of sale items
     */
    val quantity: BigDecimal? = null,
    /**
     * Tax of sale items, it's amount (not rate)
     */
    val unitTax: BigDecimal? = null,
    /**
     * Value of all sale items
     * (before discount is applied)
     */
    val itemTotal: BigDecimal? = null,
    /**
     * Product id from the application,
     * by which sales can be analyzed
     */
    val externalProductId: String? = null,
    /**
     * Category name from application
     */
    val categoryName: String? = null,
    /**
     * Category id from application
     */
    val externalCategoryId: String? = null,
    /**
     * Product id from SDK
     */
    val internalProductId: String? = null
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            // A null type is written as a single 0; otherwise 1 is written, followed by the enum
            // name.
            type?.let {
                writeInt(1)
                writeString(it.name)
            } ?: writeInt(0)
            // The remaining fields follow constructor order, and createFromParcel passes its reads
            // positionally, so any reorder must be mirrored there.
            writeString(description)
            writeSerializable(unitPrice)
            writeSerializable(unitPriceModified)
            writeSerializable(quantity)
            writeSerializable(unitTax)
            writeSerializable(itemTotal)
            writeString(externalProductId)
            writeString(categoryName)
            writeString(externalCategoryId)
            writeString(internalProductId)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SaleItem> = SaleItemCreator()
    }

    /**
     * Reads must match writeToParcel field for field; a mismatch shifts every later value.
     */
    class SaleItemCreator : Parcelable.Creator<SaleItem> {
        override fun newArray(size: Int): Array<SaleItem?> = arrayOfNulls(size)

        override fun createFromParcel(source: Parcel): SaleItem {
            // The flag decides whether a name string follows; valueOf throws on a name not in
            // SaleItemType.
            val type = if (source.readInt() != 0) SaleItemType.valueOf(source.readString()!!) else null
            return SaleItem(
                type,
                source.readString(),
                source.readSerializable() as BigDecimal?,
                source.readSerializable() as BigDecimal?,
                source.readSerializable() as BigDecimal?,
                source.readSerializable() as BigDecimal?,
                source.readSerializable() as BigDecimal?,
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString()
            )
        }
    }
}
