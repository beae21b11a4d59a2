/*
 * Holds an optional amount and an optional CurrencyRef, which is itself Parcelable. The value is
 * serialized first, then a 1/0 marker and, only after a 1, the CurrencyRef's own parcel data.
 * createFromParcel mirrors that order.
 */
package de.evlabex.epos.model.inventory

import android.os.Parcel
import android.os.Parcelable
import de.evlabex.epos.model.currency.CurrencyRef
import java.math.BigDecimal

data class ProductUnitPriceEdit @JvmOverloads constructor(
    val value: BigDecimal? = null,
    val currency: CurrencyRef? = null) :
    Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeSerializable(value)
        // A leading flag marks whether the currency follows
        if (currency != null) {
            parcel.writeInt(1)
            // CurrencyRef writes into the same parcel with no length prefix, so
            // CurrencyRef.CREATOR must consume exactly those bytes.
            currency.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ProductUnitPriceEdit> {
        override fun createFromParcel(parcel: Parcel): ProductUnitPriceEdit {
            return ProductUnitPriceEdit(
                parcel.readSerializable() as BigDecimal?,
                if (parcel.readInt() != 0) {
                    CurrencyRef.CREATOR.createFromParcel(parcel)
                } else null)
        }

        override fun newArray(size: Int): Array<ProductUnitPriceEdit?> {
            return arrayOfNulls(size)
        }
    }
}
