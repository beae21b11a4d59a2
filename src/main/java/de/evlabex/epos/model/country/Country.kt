/*
 * Carries a country's numeric code, two- and three-letter codes and name between Android
 * components by flattening them into a Parcel and rebuilding them through CREATOR. The reader must
 * follow the exact write order.
 */
package de.evlabex.epos.model.country

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

@SuppressLint("ParcelCreator")
data class Country @JvmOverloads constructor(
    val numericCode: Int? = null,
    val alpha2code: String? = null,
    val alpha3code: String? = null,
    val name: String? = null
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The nullable Int is preceded by a 1/0 presence flag, so createFromParcel can tell null
        // apart from a real code such as 0.
        numericCode?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)

        parcel.writeString(alpha2code)
        parcel.writeString(alpha3code)
        parcel.writeString(name)
    }
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Country> = CountryCreator()
    }

    class CountryCreator : Parcelable.Creator<Country> {

        override fun createFromParcel(parcel: Parcel) = Country(
            numericCode = if (parcel.readInt() != 0) parcel.readInt() else null,
            alpha2code = parcel.readString(),
            alpha3code = parcel.readString(),
            name = parcel.readString()
        )

        override fun newArray(size: Int) = arrayOfNulls<Country>(size)
    }
}
