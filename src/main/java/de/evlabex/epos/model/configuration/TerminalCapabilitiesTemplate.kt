/*
 * Groups EMV terminal settings (terminal type, transaction category code and capability strings)
 * under an id and name, and moves them through a Parcel as six plain strings. There are no flags
 * or nested objects, so field order alone identifies each value. writeToParcel and
 * TerminalCapabilitiesTemplateCreator must list the fields in the same order.
 */
package de.evlabex.epos.model.configuration

import android.os.Parcel
import android.os.Parcelable

data class TerminalCapabilitiesTemplate @JvmOverloads constructor(
    val id: String? = null,
    val name: String? = null,
    val emvTerminalType: String? = null,
    val emvTransactionCategoryCode: String? = null,
    val capabilities: String? = null,
    val additionalCapabilities: String? = null
) : Parcelable {

    internal class TerminalCapabilitiesTemplateCreator : Parcelable.Creator<TerminalCapabilitiesTemplate> {
        override fun createFromParcel(parcel: Parcel): TerminalCapabilitiesTemplate {
            return TerminalCapabilitiesTemplate(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<TerminalCapabilitiesTemplate?> = arrayOfNulls(size)
    }

    /**
     * A null field is passed straight to writeString and comes back as null from readString, so
     * unset fields survive the round trip.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(emvTerminalType)
        parcel.writeString(emvTransactionCategoryCode)
        parcel.writeString(capabilities)
        parcel.writeString(additionalCapabilities)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TerminalCapabilitiesTemplate> = TerminalCapabilitiesTemplateCreator()
    }
}
