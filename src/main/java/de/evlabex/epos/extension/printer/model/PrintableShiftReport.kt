/*
 * Carries the contents of a printable shift report (labels, merchant, shop and cash register
 * identifiers, detail lines, categories and logo images) through an Android Parcel. writeToParcel
 * writes the fields in declaration order, and the secondary constructor reads them back in exactly
 * that order, so the two must always be edited together. The CREATOR companion hands the
 * constructor to the Parcelable machinery. The nested Images class has its own parcel form, which
 * the outer class writes inline after a presence flag.
 */
package de.evlabex.epos.extension.printer.model

import android.graphics.Bitmap
import android.os.Parcel
import android.os.Parcelable
import de.evlabex.epos.extension.printer.model.shiftreports.ShiftReportCategory

/**
 * Every property defaults to null, so a report can be built with any subset of fields. Plain
 * strings need no presence flag, because readString returns null where writeString was given null.
 */
data class PrintableShiftReport(
        val headerLogo: Bitmap? = null,
        val dateLabel: String? = null,
        val currentDate: String? = null,
        val currentTime: String? = null,
        val merchantName: String? = null,
        val address: PrintableAddress? = null,
        val taxNumber: String? = null,
        val merchantShopLabel: String? = null,
        val shopName: String? = null,
        val externalShopId: String? = null,
        val shopAddress: PrintableAddress? = null,
        val cashRegisterLabel: String? = null,
        val reportIdLabel: String? = null,
        val reportId: String? = null,
        val cashRegisterNameLabel: String? = null,
        val cashRegisterName: String? = null,
        val cashRegisterIdLabel: String? = null,
        val cashRegisterId: String? = null,
        val closingLabel: String? = null,
        val closeDate: String? = null,
        val shiftDataLabel: String? = null,
        val noDataLabel: String? = null,
        val details: List<PrintableDetail>? = null,
        val categories: List<ShiftReportCategory>? = null,
        val images: Images? = null
) : Parcelable {

    // Nullable parcelables and lists are preceded by a presence flag (1 = present, 0 = null).
    constructor(parcel: Parcel) : this(
            if (parcel.readInt() != 0) Bitmap.CREATOR.createFromParcel(parcel) else null,
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            if (parcel.readInt() != 0) PrintableAddress.CREATOR.createFromParcel(parcel) else null,
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            if (parcel.readInt() != 0) PrintableAddress.CREATOR.createFromParcel(parcel) else null,
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            if (parcel.readInt() != 0) MutableList(parcel.readInt()) { PrintableDetail.CREATOR.createFromParcel(parcel) } else null,
            if (parcel.readInt() != 0) MutableList(parcel.readInt()) { ShiftReportCategory.CREATOR.createFromParcel(parcel) } else null,
            if (parcel.readInt() != 0) Images.CREATOR.createFromParcel(parcel) else null)

    /**
     * Nested objects receive flags 0 rather than the caller's flags. For example, a report with no
     * logo and two details starts with 0 and later writes 1, 2, then each detail's own fields.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (headerLogo != null) {
            parcel.writeInt(1)
            headerLogo.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(dateLabel)
        parcel.writeString(currentDate)
        parcel.writeString(currentTime)
        parcel.writeString(merchantName)
        if (address != null) {
            parcel.writeInt(1)
            address.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(taxNumber)
        parcel.writeString(merchantShopLabel)
        parcel.writeString(shopName)
        parcel.writeString(externalShopId)
        if (shopAddress != null) {
            parcel.writeInt(1)
            shopAddress.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(cashRegisterLabel)
        parcel.writeString(reportIdLabel)
        parcel.writeString(reportId)
        parcel.writeString(cashRegisterNameLabel)
        parcel.writeString(cashRegisterName)
        parcel.writeString(cashRegisterIdLabel)
        parcel.writeString(cashRegisterId)
        parcel.writeString(closingLabel)
        parcel.writeString(closeDate)
        parcel.writeString(shiftDataLabel)
        parcel.writeString(noDataLabel)
        // An empty list is written as 1 followed by a count of 0 and reads back as an empty list.
        // A null list is written as a single 0 and stays null. The reader rebuilds the list as a
        // MutableList of the read count.
        if (details != null) {
            parcel.writeInt(1)
            parcel.writeInt(details.size)
            for (detail in details) {
                detail.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
        // Categories must come after details, because the constructor reads the two lists in this
        // order.
        if (categories != null) {
            parcel.writeInt(1)
            parcel.writeInt(categories.size)
            for (category in categories) {
                category.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
        // Images is written last. Any new field added after it needs a matching read at the end of
        // the constructor.
        if (images != null) {
            parcel.writeInt(1)
            images.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
    }

    /**
     * Returns 0, so the report declares no special contents such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion is named CREATOR so that Android finds it as the static Parcelable creator.
     * createFromParcel delegates to the Parcel constructor, and newArray returns a null-filled
     * array of the requested size.
     */
    companion object CREATOR : Parcelable.Creator<PrintableShiftReport> {

        override fun createFromParcel(parcel: Parcel): PrintableShiftReport {
            return PrintableShiftReport(parcel)
        }

        override fun newArray(size: Int): Array<PrintableShiftReport?> {
            return arrayOfNulls(size)
        }
    }


    /**
     * Both logo strings are non-null, so they are written without presence flags.
     */
    class Images(val headerLogo: String, val headerLogoSmall: String) : Parcelable {

        /**
         * The !! assertions hold because writeToParcel only ever writes these two non-null
         * properties. A parcel with a different layout would throw here.
         */
        constructor(parcel: Parcel) : this(
                parcel.readString()!!,
                parcel.readString()!!)

        /**
         * The write order, headerLogo before headerLogoSmall, must match the constructor's read
         * order.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(headerLogo)
            parcel.writeString(headerLogoSmall)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Images> {

            override fun createFromParcel(parcel: Parcel): Images {
                return Images(parcel)
            }

            override fun newArray(size: Int): Array<Images?> {
                return arrayOfNulls(size)
            }
        }
    }
}
