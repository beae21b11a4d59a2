/*
 * Carries a cash register shift's id, open and close times, closing amount and status through
 * Android parcels. writeToParcel and LightCreator.createFromParcel must handle the same fields in
 * the same order: the id as a string, then the two times and the amount as serializables, then the
 * status behind an int flag.
 */
package de.evlabex.epos.model.cashregisters.shift

import android.os.Parcel
import android.os.Parcelable

import java.math.BigDecimal

import org.threeten.bp.OffsetDateTime

@Deprecated("Light objects are not needed anymore.")
data class CashRegisterShiftLight @JvmOverloads constructor(
        val id: String? = null,
        val openTime: OffsetDateTime? = null,
        val closeTime: OffsetDateTime? = null,
        val closingAmount: BigDecimal? = null,
        val status: CashRegisterShiftStatus? = null
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CashRegisterShiftLight> = LightCreator()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeSerializable(openTime)
        parcel.writeSerializable(closeTime)
        parcel.writeSerializable(closingAmount)
        // The flag lets the reader tell a null status apart from a present one: 1 means a status
        // name follows, and 0 means nothing more is written for the status.
        if (status != null) {
            parcel.writeInt(1)
            parcel.writeString(status?.name)
        } else {
            parcel.writeInt(0)
        }
    }

    class LightCreator() : Parcelable.Creator<CashRegisterShiftLight> {
        /**
         * valueOf throws if the name read matches no CashRegisterShiftStatus constant, so renaming
         * a constant breaks reading parcels written under the old name.
         */
        override fun createFromParcel(`in`: Parcel): CashRegisterShiftLight {
            return CashRegisterShiftLight(
                    `in`.readString(),
                    `in`.readSerializable() as OffsetDateTime?, // openTime
                    `in`.readSerializable() as OffsetDateTime?, // closeTime
                    `in`.readSerializable() as BigDecimal?, // amount
                    if (`in`.readInt() != 0) {
                        // status
                        CashRegisterShiftStatus.valueOf(`in`.readString()!!)
                    } else null
            )
        }

        override fun newArray(size: Int): Array<CashRegisterShiftLight?> {
            return arrayOfNulls(size)
        }
    }
}
