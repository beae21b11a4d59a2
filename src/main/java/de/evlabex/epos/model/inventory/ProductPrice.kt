/*
 * ProductPrice holds an amount and a currency and parcels both through Java serialization.
 * writeToParcel writes value and then currency, and the creator reads and casts them in that same
 * order, so the two must stay in step.
 */
package de.evlabex.epos.model.inventory

import android.os.Parcel
import android.os.Parcelable

import java.math.BigDecimal
import java.util.Currency

data class ProductPrice @JvmOverloads constructor(
    val value: BigDecimal? = null,
    val currency: Currency? = null
) : Parcelable {

    class ProductPriceCreator : Parcelable.Creator<ProductPrice> {
        override fun createFromParcel(parcel: Parcel): ProductPrice {
            return ProductPrice(
                value = parcel.readSerializable() as BigDecimal?,
                currency = parcel.readSerializable() as Currency?
            )
        }

        override fun newArray(size: Int): Array<ProductPrice?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // writeSerializable accepts null and readSerializable returns it, so the nullable casts in
        // the creator hold for missing values.
        parcel.writeSerializable(value)
        parcel.writeSerializable(currency)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ProductPrice> = ProductPriceCreator()
    }
}
