/*
 * Holds a list of light shift entries together with a timestamp, and passes both through a parcel,
 * with the timestamp first and the list after it.
 */
package de.evlabex.epos.model.cashregisters.shift

import android.os.Parcel
import android.os.Parcelable

import java.util.ArrayList

import org.threeten.bp.OffsetDateTime

@Deprecated("Light objects are not needed anymore.")
data class CashRegisterShiftLights (
    val timestamp: OffsetDateTime? = null
) : ArrayList<CashRegisterShiftLight>(), Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CashRegisterShiftLights> = LightsCreator()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeSerializable(timestamp)
        parcel.writeList(this)
    }

    class LightsCreator : Parcelable.Creator<CashRegisterShiftLights> {
        override fun createFromParcel(`in`: Parcel) : CashRegisterShiftLights {
            val lights = CashRegisterShiftLights(
                    `in`.readSerializable() as OffsetDateTime?
            )
            // readList appends into the new instance and needs the element class loader to find
            // the CashRegisterShiftLight creator. The timestamp must be read before this, to match
            // the write order.
            `in`.readList(lights, CashRegisterShiftLight::class.java.classLoader)
            return lights
        }

        override fun newArray(size: Int) : Array<CashRegisterShiftLights?> {
            return arrayOfNulls(size)
        }
    }
}
