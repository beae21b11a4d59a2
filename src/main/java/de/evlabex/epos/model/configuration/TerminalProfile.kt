/*
 * Carries one terminal profile as a Parcelable, which TerminalConfigurationSet writes inline for
 * each list element. writeToParcel and CREATOR handle the fields in the same order, so the two
 * must change together.
 */
package de.evlabex.epos.model.configuration

import android.os.Parcel
import android.os.Parcelable

import de.evlabex.epos.model.gateway.Gateway
import de.evlabex.epos.model.network.Network

import java.util.Currency

data class TerminalProfile @JvmOverloads constructor(
        val id: String? = null,
        val tid: String? = null,
        val gateway: Gateway? = null,
        val network: Network? = null,
        val currency: Currency? = null,
        val mid: String? = null
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            writeString(id)
            writeString(tid)
            // Each nullable nested Parcelable gets a 1/0 presence flag before its body, and the
            // reader checks that flag before calling the nested CREATOR.
            if (gateway != null) {
                writeInt(1)
                gateway.writeToParcel(dest, 0)
            } else {
                writeInt(0)
            }
            if (network != null) {
                writeInt(1)
                network.writeToParcel(dest, 0)
            } else {
                writeInt(0)
            }
            // java.util.Currency is Serializable, so it goes through writeSerializable, which also
            // accepts null.
            writeSerializable(currency)
            writeString(mid)
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<TerminalProfile> = object : Parcelable.Creator<TerminalProfile> {
            // Kotlin evaluates constructor arguments left to right, and that is what keeps these
            // reads in the same order as the writes.
            override fun createFromParcel(parcel: Parcel): TerminalProfile = TerminalProfile(
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() != 0) Gateway.CREATOR.createFromParcel(parcel) else null,
                    if (parcel.readInt() != 0) Network.CREATOR.createFromParcel(parcel) else null,
                    parcel.readSerializable() as Currency?,
                    parcel.readString()
            )

            override fun newArray(size: Int): Array<TerminalProfile?> = arrayOfNulls(size)
        }
    }
}
