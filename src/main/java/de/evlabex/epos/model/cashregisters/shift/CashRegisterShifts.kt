package de.evlabex.epos.model.cashregisters.shift

import android.os.Parcel
import android.os.Parcelable
import org.threeten.bp.OffsetDateTime

/**
 * Generated equals and hashCode compare only timestamp, not the list contents.
 */
data class CashRegisterShifts(val timestamp: OffsetDateTime? = null) : ArrayList<CashRegisterShift>(), Parcelable {

    override fun describeContents() = 0

    /**
     * Only the timestamp is parcelled, so an instance rebuilt by CREATOR holds no shifts.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeSerializable(timestamp)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CashRegisterShifts> = object : Parcelable.Creator<CashRegisterShifts> {
            override fun createFromParcel(source: Parcel): CashRegisterShifts = CashRegisterShifts(
                source.readSerializable() as OffsetDateTime?
            )
            override fun newArray(size: Int): Array<CashRegisterShifts?> = arrayOfNulls(size)
        }
    }
}
