/*
 * Pairs an optional amount with an optional java.util.Currency and parcels both through Java
 * serialization, value first, then currency. createFromParcel reads them back in that order, so
 * nulls survive the round trip.
 */
package de.evlabex.epos.model.inventory

import android.os.Parcel
import android.os.Parcelable
import java.math.BigDecimal
import java.util.Currency

data class ProductUnitPrice @JvmOverloads constructor(
    val value: BigDecimal? = null,
    val currency: Currency? = null) :
    Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeSerializable(value)
        parcel.writeSerializable(currency)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ProductUnitPrice> {
        override fun createFromParcel(parcel: Parcel): ProductUnitPrice {
            // Each cast throws a ClassCastException if the object at that position in the parcel
            // has another type.
            return ProductUnitPrice(
                parcel.readSerializable() as BigDecimal?,
                parcel.readSerializable() as Currency?)
        }

        override fun newArray(size: Int): Array<ProductUnitPrice?> {
            return arrayOfNulls(size)
        }
    }
}
