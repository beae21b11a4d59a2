/*
 * Holds one log record: a date, a user, a device and several browser, system and version strings,
 * all optional. It also converts the record to and from an Android Parcel. writeToParcel and
 * AuthenticationLogCreator must read and write the fields in the same order, or every later field
 * is misread.
 */
package de.evlabex.epos.model.authentificationlog

import android.os.Parcel
import android.os.Parcelable
import de.evlabex.epos.model.user.User
import org.threeten.bp.OffsetDateTime

data class AuthenticationLog @JvmOverloads constructor(
    val date: OffsetDateTime? = null,
    val user: User? = null,
    val device: Device? = null,
    val browser: String? = null,
    val browserVersion: String? = null,
    val operationSystem: String? = null,
    val switchGuiVersion: String? = null,
    val switchServerVersion: String? = null
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeSerializable(date)
        // A 1 or 0 flag comes before the user so the reader knows whether User.CREATOR must
        // consume the bytes that follow.
        if (user != null) {
            parcel.writeInt(1)
            user.writeToParcel(parcel, 0)
        } else parcel.writeInt(0)
        if (device != null) {
            parcel.writeInt(1)
            // Device is stored by its enum name, such as SMARTPHONE, and rebuilt with
            // Device.valueOf, so renaming a constant breaks reading parcels written under the old
            // name.
            parcel.writeString(device.name)
        } else parcel.writeInt(0)
        parcel.writeString(browser)
        parcel.writeString(browserVersion)
        parcel.writeString(operationSystem)
        parcel.writeString(switchGuiVersion)
        parcel.writeString(switchServerVersion)
    }

    class AuthenticationLogCreator : Parcelable.Creator<AuthenticationLog> {
        override fun createFromParcel(parcel: Parcel): AuthenticationLog {
            // Reads in write order: the date, the user flag and then the user, the device flag and
            // then the name, and finally the five strings in constructor order.
            return AuthenticationLog(parcel.readSerializable() as OffsetDateTime?, if (parcel.readInt() != 0) User.CREATOR.createFromParcel(parcel) else null, if (parcel.readInt() != 0) Device.valueOf(parcel.readString()!!) else null, parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString())
        }

        override fun newArray(size: Int): Array<AuthenticationLog?> {
            return arrayOfNulls(size)
        }
    }
    companion object {
        @JvmField val CREATOR: Parcelable.Creator<AuthenticationLog> = AuthenticationLogCreator()
    }
}
