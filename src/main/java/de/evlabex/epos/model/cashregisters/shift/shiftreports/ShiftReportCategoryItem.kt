/*
 * Holds one category line of a shift report, a named amount split into net, tax and gross, and
 * carries it through an Android Parcel. writeToParcel and ShiftReportCategoryItemCreator must use
 * the same field order: type, name, then the three amounts.
 */
package de.evlabex.epos.model.cashregisters.shift.shiftreports

import android.os.Parcel
import android.os.Parcelable
import java.math.BigDecimal

data class ShiftReportCategoryItem @JvmOverloads constructor(
        val itemType: ShiftReportCategoryItemType? = null,
        val name: String? = null,
        val netAmount: BigDecimal? = null,
        val taxAmount: BigDecimal? = null,
        val grossAmount: BigDecimal? = null): Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {

        // A 1/0 flag comes before the enum name so a null type survives the trip. The creator
        // rebuilds the type with valueOf, which throws for a name that no constant has.
        if (itemType != null) {
            parcel.writeInt(1)
            parcel.writeString(itemType.name)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(name)
        // Each BigDecimal is written as a Serializable, which keeps null and the exact scale, so
        // 1.50 is read back as 1.50 and not as 1.5.
        parcel.writeSerializable(netAmount)
        parcel.writeSerializable(taxAmount)
        parcel.writeSerializable(grossAmount)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ShiftReportCategoryItem> = ShiftReportCategoryItemCreator()
    }

    class ShiftReportCategoryItemCreator: Parcelable.Creator<ShiftReportCategoryItem> {
        override fun createFromParcel(source: Parcel): ShiftReportCategoryItem =
                ShiftReportCategoryItem(
                        itemType = if (source.readInt() != 0) ShiftReportCategoryItemType.valueOf(source.readString()!!) else null,
                        name = source.readString(),
                        netAmount = source.readSerializable() as BigDecimal?,
                        taxAmount = source.readSerializable() as BigDecimal?,
                        grossAmount = source.readSerializable() as BigDecimal?
                )

        override fun newArray(size: Int): Array<ShiftReportCategoryItem?> = arrayOfNulls(size)
    }
}
