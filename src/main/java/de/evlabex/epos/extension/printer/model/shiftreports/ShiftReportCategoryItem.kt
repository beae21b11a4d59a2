/*
 * One row of a report category: an optional row type, a title, net, tax and gross amounts kept as
 * strings, and a last flag. The row is parcelled as a type flag plus name, then four nullable
 * strings, then last as an int.
 */
package de.evlabex.epos.extension.printer.model.shiftreports

import android.os.Parcel
import android.os.Parcelable

class ShiftReportCategoryItem(

        val itemType: ShiftReportCategoryItemType? = null,

        val title: String? = null,

        val netAmount: String? = null,

        val taxAmount: String? = null,

        val grossAmount: String? = null,

        val last: Boolean = false

): Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (itemType != null) {
            parcel.writeInt(1)
            parcel.writeString(itemType.name)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(title)
        parcel.writeString(netAmount)
        parcel.writeString(taxAmount)
        parcel.writeString(grossAmount)
        // The boolean is stored as 1 or 0; reading treats any nonzero value as true.
        parcel.writeInt(if (last) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<ShiftReportCategoryItem> {
        override fun createFromParcel(parcel: Parcel): ShiftReportCategoryItem = ShiftReportCategoryItem(
                if (parcel.readInt() != 0)  {
                    ShiftReportCategoryItemType.valueOf(parcel.readString()!!)
                } else {
                    null
                },
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() != 0) true else false
        )

        override fun newArray(size: Int): Array<ShiftReportCategoryItem?> = arrayOfNulls(size)
    }
}
