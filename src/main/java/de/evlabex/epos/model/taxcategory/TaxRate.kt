/*
 * Holds an id, a BigDecimal value and an optional validFrom LocalDate, and can pass through a
 * Parcel so that TaxCategory can embed lists of them. Fields go in as string, Serializable,
 * Serializable and come back in that order. This relies on the threetenbp LocalDate being
 * Serializable.
 */
package de.evlabex.epos.model.taxcategory

import android.os.Parcel
import android.os.Parcelable

import java.math.BigDecimal

import org.threeten.bp.LocalDate

data class TaxRate (
    val id: String? = null,
    val value: BigDecimal? = null,
    val validFrom: LocalDate? = null
) : Parcelable {

    private constructor(parcel: Parcel) : this(
            parcel.readString(),
            (parcel.readSerializable()) as BigDecimal?,
        parcel.readSerializable() as LocalDate?

    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeSerializable(value)
        parcel.writeSerializable(validFrom)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TaxRate> {
        override fun createFromParcel(parcel: Parcel): TaxRate {
            return TaxRate(parcel)
        }

        override fun newArray(size: Int): Array<TaxRate?> {
            return arrayOfNulls(size)
        }
    }

}
