/*
 * Holds four optional BigDecimal amounts and lets them pass through an Android Parcel.
 * writeToParcel writes each one as a Serializable in the order value, netto, tax, total. The
 * private Parcel constructor, reached through CREATOR.createFromParcel, reads them back in that
 * same order, so both sides must change together. A null amount is written and read back as null.
 */
package de.evlabex.epos.model.tax

import android.os.Parcel
import android.os.Parcelable

import java.math.BigDecimal

data class TaxSection (
    val value: BigDecimal? = null,
    val netto: BigDecimal? = null,
    val tax: BigDecimal? = null,
    val total: BigDecimal? = null
) : Parcelable {

    private constructor(parcel : Parcel) : this(
        parcel.readSerializable() as BigDecimal?,
        parcel.readSerializable() as BigDecimal?,
        parcel.readSerializable() as BigDecimal?,
        parcel.readSerializable() as BigDecimal?
    )

    override fun writeToParcel(parcel : Parcel, flags: Int) {

        parcel.writeSerializable(value)
        parcel.writeSerializable(netto)
        parcel.writeSerializable(tax)
        parcel.writeSerializable(total)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Parcelable requires a static field named CREATOR, which is why the companion object carries
     * that name.
     */
    companion object CREATOR : Parcelable.Creator<TaxSection> {
        override fun createFromParcel(parcel : Parcel) : TaxSection {
            return TaxSection(parcel)
        }

        override fun newArray(size: Int): Array<TaxSection?> {
            return arrayOfNulls(size)
        }
    }

}
