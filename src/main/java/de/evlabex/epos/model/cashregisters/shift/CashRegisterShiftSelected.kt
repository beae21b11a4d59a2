/*
 * Carries a selected shift's id, times, status and the users who opened and closed it through a
 * parcel. Each nullable status or user is preceded by an int flag, 1 when a value follows and 0
 * when it is absent. SelectedCreator reads the fields back in exactly the order writeToParcel
 * writes them.
 */
package de.evlabex.epos.model.cashregisters.shift

import android.os.Parcel
import android.os.Parcelable

import de.evlabex.epos.model.user.User

import org.threeten.bp.OffsetDateTime

@Deprecated("Light objects are not needed anymore.")
data class CashRegisterShiftSelected @JvmOverloads constructor(
    val id: String? = null,
    val openTime: OffsetDateTime? = null,
    val closeTime: OffsetDateTime? = null,
    val status: CashRegisterShiftStatus? = null,
    val openedBy: User? = null,
    val closedBy: User? = null
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CashRegisterShiftSelected> = SelectedCreator()
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeSerializable(openTime)
        parcel.writeSerializable(closeTime)
        if (status != null) {
            parcel.writeInt(1)
            parcel.writeString(status?.name)
        } else {
            parcel.writeInt(0)
        }
        // The user is written inline through its own writeToParcel, so no class name goes into the
        // parcel, and the reader must call User.CREATOR directly.
        if (openedBy != null) {
            parcel.writeInt(1)
            openedBy?.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        if (closedBy != null) {
            parcel.writeInt(1)
            closedBy?.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
    }

    class SelectedCreator : Parcelable.Creator<CashRegisterShiftSelected> {
        /**
         * If the field order or a flag differs from writeToParcel, every later read shifts, so
         * status, openedBy and closedBy would be built from the wrong data.
         */
        override fun createFromParcel(`in`: Parcel): CashRegisterShiftSelected {
            return CashRegisterShiftSelected(
                    `in`.readString(),
                    `in`.readSerializable() as OffsetDateTime?, // openTime
                    `in`.readSerializable() as OffsetDateTime?, // closeTime
                    if (`in`.readInt() != 0) {
                        // status
                        CashRegisterShiftStatus.valueOf(`in`.readString()!!)
                    } else null,
                    if (`in`.readInt() != 0) {
                        // openedBy
                        User.CREATOR.createFromParcel(`in`)
                    } else null,
                    if (`in`.readInt() != 0) {
                        // closedBy
                        User.CREATOR.createFromParcel(`in`)
                    } else null
            )
        }

        override fun newArray(size: Int): Array<CashRegisterShiftSelected?> {
            return arrayOfNulls(size)
        }

    }
}
