/*
 * Carries the shop section of a shift report, an address plus external and site identifiers,
 * through an Android Parcel. The write order and the read order must match field for field.
 */
package de.evlabex.epos.model.cashregisters.shift.shiftreports

import android.os.Parcel
import android.os.Parcelable
import de.evlabex.epos.model.merchant.Address

data class ShiftReportShop @JvmOverloads constructor(
        val address: Address? = null,
        val externalId: String? = null,
        val siteId: String? = null
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // This uses the same inline layout as the merchant address: flag 1 followed by the
        // address, or flag 0 alone. For example, a shop with no address writes 0 and then its two
        // strings.
        if (address != null) {
            parcel.writeInt(1)
            address.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(externalId)
        parcel.writeString(siteId)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ShiftReportShop> = ShiftReportShopCreator()
    }

    class ShiftReportShopCreator : Parcelable.Creator<ShiftReportShop> {
        override fun createFromParcel(source: Parcel) = ShiftReportShop(
                address = if (source.readInt() != 0) Address.CREATOR.createFromParcel(source) as Address else null,
                externalId = source.readString(),
                siteId = source.readString()
        )

        override fun newArray(size: Int): Array<ShiftReportShop?> = arrayOfNulls(size)
    }

}
