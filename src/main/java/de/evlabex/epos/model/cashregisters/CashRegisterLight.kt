/*
 * Carries a nullable snapshot of a cash register's id, name, drawer serial, currency, version and
 * last shift through Android Parcels. writeToParcel and CREATOR.createFromParcel must keep the
 * same field order, because a Parcel is read back by position and holds no field names.
 */
package de.evlabex.epos.model.cashregisters

import android.os.Parcel
import android.os.Parcelable
import de.evlabex.epos.model.cashregisters.shift.CashRegisterShiftSelected
import java.util.Currency

@Deprecated(message = "Light objects are not needed anymore.")
data class CashRegisterLight @JvmOverloads constructor(
    val id: String? = null,
    val name: String? = null,
    val cashDrawerSerialNo: String? = null,
    val currency: Currency? = null,
    val version: Long? = null,
    val lastShift: CashRegisterShiftSelected? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(cashDrawerSerialNo)
        parcel.writeSerializable(currency)
        // A nullable Long has no null form in a Parcel, so a 1/0 presence int comes first: version
        // 7 writes 1 then 7, while null writes only 0.
        if (version != null) {
            parcel.writeInt(1)
            parcel.writeLong(version)
        } else {
            parcel.writeInt(0)
        }
        if (lastShift != null) {
            parcel.writeInt(1)
            // The nested shift is written inline after its flag, and the reader passes the same
            // parcel to CashRegisterShiftSelected.CREATOR at this position.
            lastShift.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CashRegisterLight> {
        override fun createFromParcel(parcel: Parcel): CashRegisterLight {
            return CashRegisterLight(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readSerializable() as Currency?,
                if (parcel.readInt() != 0) parcel.readLong() else null,
                if (parcel.readInt() != 0) CashRegisterShiftSelected.CREATOR.createFromParcel(parcel) else null
            )
        }

        override fun newArray(size: Int): Array<CashRegisterLight?> {
            return arrayOfNulls(size)
        }
    }
}
