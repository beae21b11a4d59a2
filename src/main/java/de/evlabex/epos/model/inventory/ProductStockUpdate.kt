/*
 * Describes a requested stock change tied to a shop id: an optional new notification threshold, a
 * quantity change and a reason, each nullable. The parcel holds threshold, change, reason and
 * shopId in that order, and createFromParcel reads them back by position.
 */
package de.evlabex.epos.model.inventory

import android.os.Parcel
import android.os.Parcelable
import java.math.BigDecimal

data class ProductStockUpdate @JvmOverloads constructor(
    val notificationThreshold: BigDecimal? = null,
    val quantityChange: BigDecimal? = null,
    val reason: String? = null,
    val shopId: String? = null) :
    Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // writeSerializable accepts null, so the BigDecimal fields need no presence marker, unlike
        // nested Parcelable fields.
        parcel.writeSerializable(notificationThreshold)
        parcel.writeSerializable(quantityChange)
        parcel.writeString(reason)
        parcel.writeString(shopId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ProductStockUpdate> {
        override fun createFromParcel(parcel: Parcel): ProductStockUpdate {
            // Arguments are matched by position. Because both leading fields are BigDecimal,
            // swapping those two reads would quietly assign the threshold to quantityChange.
            return ProductStockUpdate(
                parcel.readSerializable() as BigDecimal?,
                parcel.readSerializable() as BigDecimal?,
                parcel.readString(),
                parcel.readString())
        }

        override fun newArray(size: Int): Array<ProductStockUpdate?> {
            return arrayOfNulls(size)
        }
    }
}
