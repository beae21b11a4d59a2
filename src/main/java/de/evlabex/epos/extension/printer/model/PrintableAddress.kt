/*
 * Holds an optional postal address for printing and makes it Parcelable so it can be passed in an
 * Android Parcel. writeToParcel and CREATOR must use the same field order, street1 through
 * country, because Parcel values are read back by position. isEmpty reports whether no field has
 * text. toString builds a multi-line printable form that skips absent parts.
 */
package de.evlabex.epos.extension.printer.model

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils

data class PrintableAddress(
        val street1: String? = null,
        val street2: String? = null,
        val city: String? = null,
        val postalCode: String? = null,
        val stateOrProvince: String? = null,
        val country: String? = null
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(street1)
            writeString(street2)
            writeString(city)
            writeString(postalCode)
            writeString(stateOrProvince)
            writeString(country)
        }
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so an address made only of empty strings also
     * counts as empty.
     */
    fun isEmpty(): Boolean = TextUtils.isEmpty(street1)
            && TextUtils.isEmpty(street2)
            && TextUtils.isEmpty(city)
            && TextUtils.isEmpty(postalCode)
            && TextUtils.isEmpty(stateOrProvince)
            && TextUtils.isEmpty(country)

    /**
     * street2 comes before street1 on the first line, and postal code and city share the second
     * line. For example, street2 "A", street1 "B", postalCode "C", city "D" and country "E" give
     * "A B\nC D\nE".
     */
    override fun toString(): String {
        var stringRepresentation = ""
        if (!TextUtils.isEmpty(street2)) {
            stringRepresentation += street2
            stringRepresentation += " "
        }
        if (!TextUtils.isEmpty(street1)) {
            stringRepresentation += street1
            stringRepresentation += "\n"
        }
        if (!TextUtils.isEmpty(postalCode)) {
            stringRepresentation += postalCode
            stringRepresentation += " "
        }
        if (!TextUtils.isEmpty(city)) {
            stringRepresentation += city
        }
        // The newline is added only when a country follows, so the text never ends with a newline.
        // If only street2 is set, the result ends with its separating space.
        if (!TextUtils.isEmpty(country)) {
            stringRepresentation += "\n"
            stringRepresentation += country
        }
        return stringRepresentation
    }

    companion object {

        @Suppress("unused")
        @JvmField
        val CREATOR = object : Parcelable.Creator<PrintableAddress> {
            // Reads the six strings in exactly the order writeToParcel wrote them; changing the
            // order on either side would put values into the wrong fields.
            override fun createFromParcel(source: Parcel): PrintableAddress {
                return PrintableAddress(
                        source.readString(),
                        source.readString(),
                        source.readString(),
                        source.readString(),
                        source.readString(),
                        source.readString()
                )
            }

            override fun newArray(size: Int): Array<PrintableAddress?> {
                return arrayOfNulls(size)
            }
        }
    }
}
