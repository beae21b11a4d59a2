/*
 * Makes a tax category, with its country, standard flag, tax rates and current value, passable
 * through an Android Parcel. writeToParcel and the private Parcel constructor must match field by
 * field. Country and each TaxRate are written and read by their own Parcelable code, nested inside
 * this category's data.
 */
package de.evlabex.epos.model.taxcategory

import android.os.Parcel
import android.os.Parcelable

import de.evlabex.epos.model.country.Country

import java.math.BigDecimal

data class TaxCategory (
    val id: String? = null,
    val name: String? = null,
    val country: Country? = null,
    val standard: Boolean? = null,
    val taxRates: List<TaxRate>? = null,
    val currentValue: BigDecimal? = null
) : Parcelable {

    /**
     * Reads back fields in the order writeToParcel wrote them. Each readInt() != 0 check consumes
     * the presence flag that came before a nullable field.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() != 0) Country.CREATOR.createFromParcel(parcel) else null,
        if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
        if (parcel.readInt() != 0 ) {
            // element count precedes the tax rates
            var count = parcel.readInt()
            ArrayList<TaxRate>(count).apply {
                while (count != 0) {
                    add(TaxRate.CREATOR.createFromParcel(parcel))
                    count--
                }
            }
        } else null,
        (parcel.readSerializable()) as BigDecimal?
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)

        // Each nullable non-string field gets a presence flag before its data. For example,
        // standard = false writes 1 then 0, while standard = null writes only 0.
        this.country?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        } ?: parcel.writeInt(0)

        this.standard?.let {
            parcel.writeInt(1)
            parcel.writeInt(if (it) 1 else 0)
        } ?: parcel.writeInt(0)

        // The list is written as flag 1, its size, then each rate. An empty list writes 1 and 0
        // and reads back as an empty list, not null.
        this.taxRates?.let { 
            parcel.writeInt(1)
            parcel.writeInt(it.size)
            it.forEach { it.writeToParcel(parcel, 0) }
        } ?: parcel.writeInt(0)
        parcel.writeSerializable(currentValue)
    }

    override fun describeContents(): Int {
        return 0
    }
    
    companion object CREATOR : Parcelable.Creator<TaxCategory> {
        override fun createFromParcel(parcel: Parcel): TaxCategory {
            return TaxCategory(parcel)
        }

        override fun newArray(size: Int): Array<TaxCategory?> {
            return arrayOfNulls(size)
        }
    }
    
}
