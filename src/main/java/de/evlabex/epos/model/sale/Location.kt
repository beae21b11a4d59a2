/*
 * Holds an optional latitude and longitude and parcels them, with an int flag written before each
 * value so that null can be told apart from a real number.
 */
package de.evlabex.epos.model.sale

import android.os.Parcel
import android.os.Parcelable

data class Location(val lat: Double? = null,
                    val lon: Double? = null) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // A set value writes flag 1 and then the double, and null writes flag 0 alone; for
        // example, lat=null and lon=2.5 write 0, 1, 2.5.
        if (lat != null) {
            dest.writeInt(1)
            dest.writeDouble(lat)
        }
        else {
            dest.writeInt(0)
        }

        if (lon != null) {
            dest.writeInt(1)
            dest.writeDouble(lon)
        } else {
            dest.writeInt(0)
        }
    }

    companion object CREATOR : Parcelable.Creator<Location> {
        override fun createFromParcel(source: Parcel): Location {
            // Each flag read decides whether a double follows, and lat is read before lon.
            return Location(
                    lat = if (source.readInt() != 0) source.readDouble() else null,
                    lon = if (source.readInt() != 0) source.readDouble() else null
            )
        }

        override fun newArray(size: Int): Array<Location?> {
            return arrayOfNulls(size)
        }
    }
}
