/*
 * Carries the merchant header of a shift report (name, address, phone and tax number) through an
 * Android Parcel. The creator reads the fields in exactly the order that writeToParcel writes
 * them, so the two must change together.
 */
package de.evlabex.epos.model.cashregisters.shift.shiftreports

import android.os.Parcel
import android.os.Parcelable
import de.evlabex.epos.model.merchant.Address

data class ShiftReportMerchant @JvmOverloads constructor(
        val name: String? = null,
        val address: Address? = null,
        val phone: String? = null,
        val taxNumber: String? = null
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        // The address is written inline behind a 1/0 presence flag. The creator checks that flag
        // before it hands the parcel to Address.CREATOR, which must read exactly what
        // Address.writeToParcel wrote, or phone and taxNumber come out shifted.
        if (address != null) {
            parcel.writeInt(1)
            address.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(phone)
        parcel.writeString(taxNumber)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ShiftReportMerchant> = ShiftReportMerchantCreator()
    }

    class ShiftReportMerchantCreator : Parcelable.Creator<ShiftReportMerchant> {
        override fun createFromParcel(source: Parcel) = ShiftReportMerchant(
                name = source.readString(),
                address = if (source.readInt() != 0) Address.CREATOR.createFromParcel(source) as Address else null,
                phone = source.readString(),
                taxNumber = source.readString()
        )

        override fun newArray(size: Int): Array<ShiftReportMerchant?> = arrayOfNulls(size)
    }
}
