/*
 * Describes one receipt line, either a label/value pair or a centered text, with an optional bold
 * flag, and makes it Parcelable.
 */
package de.evlabex.epos.extension.printer.model

import android.os.Parcel
import android.os.Parcelable

data class PrintableDetail(
        val label: String?,
        val value: String?,
        val center: String?,
        val bold: Boolean
) : Parcelable {

    /**
     * Centered-line form, in which label and value are null. Java callers also get an overload
     * without bold, which defaults to false.
     */
    @JvmOverloads
    constructor(center: String, bold: Boolean = false) : this(null, null, center, bold)

    /**
     * Pair form, in which center is null. bold defaults to false here as well.
     */
    @JvmOverloads
    constructor(label: String?, value: String?, bold: Boolean = false) : this(label, value, null, bold)

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(label)
            writeString(value)
            writeString(center)
            // bold is stored as the int 1 or 0, and it is read back as true for any nonzero value.
            writeInt(if (bold) 1 else 0)
        }
    }

    override fun toString(): String {
        return "PrintableDetail(label=$label, value=$value, center=$center, bold=$bold)"
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PrintableDetail> {
            // Reads label, value, center and then the bold int, in the same order writeToParcel
            // wrote them.
            override fun createFromParcel(parcel: Parcel) = PrintableDetail(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readInt() != 0
            )

            override fun newArray(size: Int): Array<PrintableDetail?> = arrayOfNulls(size)
        }
    }
}
