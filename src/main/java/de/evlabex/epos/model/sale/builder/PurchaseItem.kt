/*
 * Describes one sale line: its price, an optional changed price, its quantity, its tax and
 * optional product and category references. It computes the line total and moves the item through
 * an Android Parcel. CREATOR rebuilds an item by reading the fields in exactly the order
 * writeToParcel wrote them.
 */
package de.evlabex.epos.model.sale.builder

import android.os.Parcel
import android.os.Parcelable
import java.math.BigDecimal

data class PurchaseItem(
        val description: String? = null,
        val unitPrice: BigDecimal,
        val unitPriceModified: BigDecimal? = null,
        val quantity: BigDecimal,
        val unitTax: BigDecimal,
        val externalProductId: String? = null,
        val categoryName: String? = null,
        val externalCategoryId: String? = null,
        val internalProductId: String? = null
) : SaleItem() {

    /**
     * The changed price wins over the unit price whenever it is set. For example, a unit price of
     * 2.50, a changed price of 2.00 and a quantity of 3 give 6.00, and without the changed price
     * they give 7.50. The tax is not included.
     */
    val itemTotal: BigDecimal get() = (unitPriceModified ?: unitPrice).multiply(quantity)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(description)
        // The BigDecimals are written as Serializable, so a null unitPriceModified is stored and
        // read back as null.
        parcel.writeSerializable(unitPrice)
        parcel.writeSerializable(unitPriceModified)
        parcel.writeSerializable(quantity)
        parcel.writeSerializable(unitTax)
        parcel.writeString(externalProductId)
        parcel.writeString(categoryName)
        parcel.writeString(externalCategoryId)
        parcel.writeString(internalProductId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PurchaseItem> {
            override fun createFromParcel(parcel: Parcel): PurchaseItem {
                // The constructor arguments are read positionally. The casts to non-null
                // BigDecimal for unitPrice, quantity and unitTax throw if the parcel holds null at
                // those positions.
                return PurchaseItem(
                        parcel.readString(),
                        parcel.readSerializable() as BigDecimal,
                        parcel.readSerializable() as BigDecimal?,
                        parcel.readSerializable() as BigDecimal,
                        parcel.readSerializable() as BigDecimal,
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<PurchaseItem?> {
                return arrayOfNulls(size)
            }
        }
    }
}
