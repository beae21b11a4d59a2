/*
 * Turns a shift report category into a parcel and back. writeToParcel writes the nullable type,
 * item list and name in a fixed order, and createFromParcel reads them back in that same order.
 * Each nullable field is written as a 0 or 1 flag before its value, so a null survives the round
 * trip. If the write order and read order stop matching, every later field is read from the wrong
 * place.
 */
package de.evlabex.epos.model.cashregisters.shift.shiftreports

import android.os.Parcel
import android.os.Parcelable

/**
 * Holds a shift report category.
 *
 * @property categoryType Type of the category.
 * @property categoryItems Items of the category.
 * @property name Name of the category.
 */
data class ShiftReportCategory @JvmOverloads constructor(
        val categoryType: ShiftReportCategoryType? = null,
        val categoryItems: List<ShiftReportCategoryItem>? = null,
        val name: String? = null
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // A set type is written as 1 plus the enum constant's name; a null type is written as 0
        // alone.
        if (categoryType != null) {
            dest.writeInt(1)
            dest.writeString(categoryType.name)
        } else {
            dest.writeInt(0)
        }

        if (categoryItems != null) {
            dest.writeInt(1)
            dest.writeInt(categoryItems.size)
            // Each item is written inline in its own parcel form, so reading it back goes through
            // ShiftReportCategoryItem.CREATOR, one item after another.
            categoryItems.forEach { it.writeToParcel(dest, 0) }
        } else {
            dest.writeInt(0)
        }
        dest.writeString(name)
    }

    companion object CREATOR : Parcelable.Creator<ShiftReportCategory> {
        override fun createFromParcel(parcel: Parcel): ShiftReportCategory {
            // valueOf throws if the stored name matches no ShiftReportCategoryType constant.
            val shiftReportCategoryType = if (parcel.readInt() != 0) ShiftReportCategoryType.valueOf(parcel.readString()!!) else null

            // a presence flag precedes the list length
            val shiftReportCategoryItems: MutableList<ShiftReportCategoryItem>? =
                if (parcel.readInt() != 0) {
                    val shiftReportCategoryItemsListLength = parcel.readInt()
                    // The stored count sizes the list; a count of 3 reads exactly three items
                    // before the name.
                    ArrayList<ShiftReportCategoryItem>(shiftReportCategoryItemsListLength).also {
                        for (i in 0 until shiftReportCategoryItemsListLength) {
                            it.add(ShiftReportCategoryItem.CREATOR.createFromParcel(parcel))
                        }
                    }
                }
                else null

            val name = parcel.readString()

            return ShiftReportCategory(
                    shiftReportCategoryType,
                    shiftReportCategoryItems,
                    name
            )
        }

        override fun newArray(size: Int): Array<ShiftReportCategory?> {
            return arrayOfNulls(size)
        }
    }
}
