/*
 * Holds a postal address as an immutable data class and moves it through an Android Parcel.
 * writeToParcel writes the five nullable strings, then an int presence flag and, when it is set,
 * the country's own parcel data. AddressCreator reads the same fields in the same order, so both
 * must change together.
 */
package de.evlabex.epos.model.merchant

import android.os.Parcel
import android.os.Parcelable
import de.evlabex.epos.model.country.Country

data class Address @JvmOverloads constructor(val street1: String? = null,
                   val street2: String? = null,
                   val city: String? = null,
                   val postalCode: String? = null,
                   val stateOrProvince: String? = null,
                   val country: Country? = null): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(street1)
        parcel.writeString(street2)
        parcel.writeString(city)
        parcel.writeString(postalCode)
        parcel.writeString(stateOrProvince)
        // A flag of 1 comes before the country data and a 0 stands alone, so the reader can tell
        // whether Country data follows.
        country?.let {
            parcel.writeInt(1)
            country.writeToParcel(parcel, 0)
        }?: parcel.writeInt(0)
    }

    class AddressCreator: Parcelable.Creator<Address> {
        override fun createFromParcel(`in`: Parcel): Address {
            return Address(`in`.readString(),
                    `in`.readString(),
                    `in`.readString(),
                    `in`.readString(),
                    `in`.readString(),
                    if (`in`.readInt() != 0) Country.CREATOR.createFromParcel(`in`) else null)
        }

        override fun newArray(size: Int): Array<out Address?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<Address> = AddressCreator()
    }
}
