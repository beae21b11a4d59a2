/*
 * A parcelable shift report with scalar fields, four optional nested parcelable objects and an
 * optional category list. writeToParcel writes fields in a fixed order and CREATOR reads them back
 * in that same order. Nested objects are written through their own writeToParcel, behind an int
 * presence flag, and read back through their own CREATOR. Adding, removing or reordering a field
 * must be done identically on both sides, or every later field is read from the wrong position.
 */
package de.evlabex.epos.model.cashregisters.shift.shiftreports

import android.os.Parcel
import android.os.Parcelable
import org.threeten.bp.OffsetDateTime

data class ShiftReport @JvmOverloads constructor(
    val reportNumber: String? = null,
    val shiftId: String? = null,
    val openTime: OffsetDateTime? = null,
    val closeTime: OffsetDateTime? = null,
    val openingNote: String? = null,
    val closingNote: String? = null,
    val openedBy: String? = null,
    val closedBy: String? = null,
    val cashRegister: ShiftReportCashRegister? = null,
    val merchant: ShiftReportMerchant? = null,
    val shop: ShiftReportShop? = null,
    val cashBalance: ShiftReportCashBalance? = null,
    val reportCategories: List<ShiftReportCategory>? = null
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(reportNumber)
        writeString(shiftId)
        // Each timestamp goes through writeSerializable, which also accepts null, and the reader
        // casts it back to OffsetDateTime?.
        writeSerializable(openTime)
        writeSerializable(closeTime)
        writeString(openingNote)
        writeString(closingNote)
        writeString(openedBy)
        writeString(closedBy)
        // Each nested object is preceded by an int flag: 1 followed by the object's own fields, or
        // 0 alone when it is null. The reader consumes the flag first and calls the matching
        // CREATOR only on a non-zero flag.
        run {
            cashRegister?.let {
                writeInt(1)
                it.writeToParcel(this, 0)
            } ?: writeInt(0)

            merchant?.let {
                writeInt(1)
                it.writeToParcel(this, 0)
            } ?: writeInt(0)

            shop?.let {
                writeInt(1)
                it.writeToParcel(this, 0)
            } ?: writeInt(0)

            cashBalance?.let {
                writeInt(1)
                it.writeToParcel(this, 0)
            } ?: writeInt(0)

            // Categories are written as flag 1, then the size, then each element with no flag of
            // its own. Two categories give 1, 2, category, category. An empty list gives 1, 0, and
            // null gives just 0.
            reportCategories?.let {
                writeInt(1)
                writeInt(reportCategories.size)
                reportCategories.forEach { category -> category.writeToParcel(this, 0) }
            } ?: writeInt(0)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ShiftReport> = object : Parcelable.Creator<ShiftReport> {
            override fun createFromParcel(source: Parcel): ShiftReport = ShiftReport(
                source.readString(),
                source.readString(),
                source.readSerializable() as OffsetDateTime?,
                source.readSerializable() as OffsetDateTime?,
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readInt().takeIf { flag -> flag != 0 }
                    ?.let {
                        // The nested CREATOR reads straight from the shared parcel, moving its
                        // position past that object's fields before the next flag is read.
                        ShiftReportCashRegister.CREATOR.createFromParcel(source)
                    },
                source.readInt().takeIf { flag -> flag != 0 }
                    ?.let {
                        ShiftReportMerchant.CREATOR.createFromParcel(source)
                    },
                source.readInt().takeIf { flag -> flag != 0 }
                    ?.let {
                        ShiftReportShop.CREATOR.createFromParcel(source)
                    },
                source.readInt().takeIf { flag -> flag != 0 }
                    ?.let {
                        ShiftReportCashBalance.CREATOR.createFromParcel(source)
                    },
                source.readInt().takeIf { flag -> flag != 0 }
                    ?.run {
                        // presence flag is followed by the element count
                        var count = source.readInt()
                        val list = ArrayList<ShiftReportCategory>(count)
                        // The loop reads exactly count elements. A count of 0 yields an empty
                        // list, which stays distinct from the null produced by a 0 presence flag.
                        while (count != 0) {
                            list.add(ShiftReportCategory.CREATOR.createFromParcel(source))
                            count--
                        }
                        list
                    })
            override fun newArray(size: Int): Array<ShiftReport?> = arrayOfNulls(size)
        }
    }
}
