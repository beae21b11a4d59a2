/*
 * A list of cash register shifts carrying an optional timestamp that can be passed through an
 * Android Parcel. writeToParcel and CREATOR must keep the same order: first the timestamp as a
 * Serializable, then the list contents.
 */
package de.evlabex.epos.model.cashregisters.shift

import android.os.Parcel
import android.os.Parcelable
import org.threeten.bp.OffsetDateTime

data class CashRegisterShifts(val timestamp: OffsetDateTime? = null) : ArrayList<CashRegisterShift>(), Parcelable {

    override fun describeContents() = 0

    /**
     * The timestamp is parcelled first, then the shifts.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeSerializable(timestamp)
        writeList(this@CashRegisterShifts)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CashRegisterShifts> = object : Parcelable.Creator<CashRegisterShifts> {
            override fun createFromParcel(source: Parcel): CashRegisterShifts = CashRegisterShifts(
                source.readSerializable() as OffsetDateTime?
            ).apply { source.readList(this, CashRegisterShift::class.java.classLoader) }
            override fun newArray(size: Int): Array<CashRegisterShifts?> = arrayOfNulls(size)
        }
    }
}
