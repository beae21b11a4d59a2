/*
 * A parcelable shift report category holding an optional type, an optional list of item rows, a
 * title and three column labels, so it can cross Android process or component boundaries.
 * writeToParcel writes the fields in a fixed order, with an int flag before the nullable enum and
 * list. CREATOR reads them back in exactly that order. Each item is written and read by
 * ShiftReportCategoryItem itself, so any change to the layout must be made on both sides.
 */
package de.evlabex.epos.extension.printer.model.shiftreports

import android.os.Parcel
import android.os.Parcelable

data class ShiftReportCategory(

        val categoryType: ShiftReportCategoryType? = null,

        val items: List<ShiftReportCategoryItem>? = null,

        val title: String? = null,

        val netAmountLabel: String? = null,

        val taxAmountLabel: String? = null,

        val grossAmountLabel: String? = null

): Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The type is written as flag 1 plus its constant name, or flag 0 alone; reading uses
        // valueOf, which throws if the name is not a constant.
        if (categoryType != null) {
            parcel.writeInt(1)
            parcel.writeString(categoryType.name)
        } else {
            parcel.writeInt(0)
        }

        // The list is written as flag, count, then each item in order; for example two items give
        // 1, 2, item, item. An empty list writes 1, 0 and reads back as an empty list, not null.
        if (items != null) {
            parcel.writeInt(1)
            parcel.writeInt(items.size)
            items.forEach { it ->
                it.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
        // writeString accepts null, so the strings need no separate flag.
        parcel.writeString(title)
        parcel.writeString(netAmountLabel)
        parcel.writeString(taxAmountLabel)
        parcel.writeString(grossAmountLabel)
    }

    companion object CREATOR : Parcelable.Creator<ShiftReportCategory> {
        override fun createFromParcel(parcel: Parcel): ShiftReportCategory {
            val categoryType = if (parcel.readInt() != 0) {
                ShiftReportCategoryType.valueOf(parcel.readString()!!)
            } else {
                null
            }

            var items: ArrayList<ShiftReportCategoryItem>? = null
            // The loop counts down from size, so a size of zero adds nothing.
            if (parcel.readInt() != 0) {
                val size = parcel.readInt()
                items = ArrayList<ShiftReportCategoryItem>(size);
                var i = size
                while (i != 0) {
                    items.add(ShiftReportCategoryItem.createFromParcel(parcel))
                    i--
                }
            }
            // Kotlin evaluates these reads left to right, matching the write order of title, net,
            // tax and gross labels.
            return ShiftReportCategory(
                    categoryType,
                    items,
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<ShiftReportCategory?> = arrayOfNulls(size)
    }
}
