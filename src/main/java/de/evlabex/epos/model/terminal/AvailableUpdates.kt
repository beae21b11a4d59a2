/*
 * Holds up to three optional update assignments (configuration, application and firmware) and
 * moves them through an Android Parcel. writeToParcel and the CREATOR factory must handle the
 * three fields in the same order.
 */
package de.evlabex.epos.model.terminal

import android.os.Parcel
import android.os.Parcelable

data class AvailableUpdates @JvmOverloads constructor(
        val assignedConfiguration: TerminalUpdate? = null,
        val assignedApplication: TerminalUpdate? = null,
        val assignedFirmware: TerminalUpdate? = null
) : Parcelable {

    override fun describeContents(): Int = 0

    /**
     * Each field goes through writeParcelable, which accepts null, so no presence flag is needed.
     * createFromParcel reads the three values back in this same order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(this.assignedConfiguration, flags)
        parcel.writeParcelable(this.assignedApplication, flags)
        parcel.writeParcelable(this.assignedFirmware, flags)
    }

    class AvailableUpdatesParcelFactory : Parcelable.Creator<AvailableUpdates> {
        override fun createFromParcel(parcel: Parcel): AvailableUpdates {

            return AvailableUpdates(
                    parcel.readParcelable(AvailableUpdates::class.java.classLoader),
                    parcel.readParcelable(AvailableUpdates::class.java.classLoader),
                    parcel.readParcelable(AvailableUpdates::class.java.classLoader)
            )
        }

        override fun newArray(size: Int): Array<AvailableUpdates?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AvailableUpdates> = AvailableUpdatesParcelFactory()
    }
}
