/*
 * Holds an optional shop, stock quantity and notification threshold and flattens them into an
 * Android Parcel. writeToParcel and CREATOR.createFromParcel must use the same order: shop marker
 * and shop data, then quantity, then threshold.
 */
package de.evlabex.epos.model.inventory

import android.os.Parcel
import android.os.Parcelable
import de.evlabex.epos.model.merchant.Shop
import java.math.BigDecimal

data class ProductStock @JvmOverloads constructor(
    val shop: Shop? = null,
    val quantity: BigDecimal? = null,
    val notificationThreshold: BigDecimal? = null) :
    Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A leading flag marks whether the shop follows
        if (shop != null) {
            parcel.writeInt(1)
            // The shop writes its data straight into this parcel with no length prefix, so
            // Shop.CREATOR must read back exactly what Shop writes.
            shop.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }

        parcel.writeSerializable(quantity)
        parcel.writeSerializable(notificationThreshold)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ProductStock> {
        override fun createFromParcel(parcel: Parcel): ProductStock {
            return ProductStock(
                if (parcel.readInt() != 0) {
                    Shop.CREATOR.createFromParcel(parcel)
                } else null,
                parcel.readSerializable() as BigDecimal?,
                parcel.readSerializable() as BigDecimal?)
        }

        override fun newArray(size: Int): Array<ProductStock?> {
            return arrayOfNulls(size)
        }
    }
}
