/*
 * ProductPriceEdit pairs an amount with a currency reference for editing prices and carries both
 * through a Parcel. The amount uses Java serialization, while the currency reference is written as
 * its own parcelable behind a presence flag; the creator reads them back in the same order.
 */
package de.evlabex.epos.model.inventory

import android.os.Parcel
import android.os.Parcelable

import de.evlabex.epos.model.currency.CurrencyRef

import java.math.BigDecimal

data class ProductPriceEdit @JvmOverloads constructor(
    val value: BigDecimal? = null,
    val currency: CurrencyRef? = null
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    class ProductPriceEditCreator : Parcelable.Creator<ProductPriceEdit> {
        override fun createFromParcel(parcel: Parcel): ProductPriceEdit {
            // The order matters: the serialized value comes first, then the flag, then the
            // CurrencyRef data only if the flag is non-zero.
            return ProductPriceEdit(
                value = parcel.readSerializable() as BigDecimal?,
                currency = if (parcel.readInt() != 0) CurrencyRef.CREATOR.createFromParcel(parcel) else null
            )
        }

        override fun newArray(size: Int): Array<ProductPriceEdit?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeSerializable(value)

        // Flag 1 precedes the reference data; null writes only 0.
        currency?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        } ?: kotlin.run {
            parcel.writeInt(0)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ProductPriceEdit> = ProductPriceEditCreator()
    }
}
