package de.evlabex.epos.model.cashregisters.shift.shiftreports

import android.os.Parcel
import android.os.Parcelable
import java.util.Currency

/**
 * Holds the shift report information about the cash register.
 *
 * @property name Name of the cash register.
 * @property externalId Id of the cash register.
 * @property cashDrawerTypeName Name of the cash drawer type.
 * @property cashDrawerSerialNo Serial number of the cash drawer.
 * @property currency Currency of the cash register.
 */
data class ShiftReportCashRegister @JvmOverloads constructor(
        val name: String? = null,
        val externalId: String? = null,
        val cashDrawerTypeName: String? = null,
        val cashDrawerSerialNo: String? = null,
        val currency: Currency? = null
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Write order must match the positional reads in createFromParcel: four strings, then the
     * currency.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeString(externalId)
        dest.writeString(cashDrawerTypeName)
        dest.writeString(cashDrawerSerialNo)
        // Currency goes through Java serialization and deserializes to the shared instance for its
        // code. A null currency round-trips as null.
        dest.writeSerializable(currency)
    }

    companion object CREATOR : Parcelable.Creator<ShiftReportCashRegister> {
        override fun createFromParcel(parcel: Parcel): ShiftReportCashRegister =
                ShiftReportCashRegister(
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readSerializable() as Currency?
                )

        override fun newArray(size: Int): Array<ShiftReportCashRegister?> {
            return arrayOfNulls(size)
        }
    }
}
