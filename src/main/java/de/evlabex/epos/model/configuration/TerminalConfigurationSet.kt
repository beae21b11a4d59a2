/*
 * Holds a terminal setup (merchant name, mcc, country code, terminal profiles, a capabilities
 * template and AID configurations) as a Parcelable. writeToParcel and CREATOR.createFromParcel are
 * a matched pair that write and read values in one fixed order. Nested objects delegate to their
 * own parcel code, so adding or reordering a field means changing both sides together.
 */
package de.evlabex.epos.model.configuration

import android.os.Parcel
import android.os.Parcelable

data class TerminalConfigurationSet @JvmOverloads constructor(
        val merchantName: String? = null,
        val mcc: Int? = null,
        val terminalCountryCode: String? = null,
        val terminalProfiles: List<TerminalProfile>? = null,
        val terminalCapabilitiesTemplate: TerminalCapabilitiesTemplate? = null,
        val aidConfigurations: List<AidConfiguration>? = null
) : Parcelable {

    /**
     * Returns 0, so this object's parcel form declares no special contents such as file
     * descriptors.
     */
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            writeString(merchantName)
            // A nullable Int has no null form in a Parcel, so a 1/0 presence flag comes first: mcc
            // 1234 writes 1 then 1234, and null writes only 0.
            if (mcc != null) {
                writeInt(1)
                writeInt(mcc)
            } else {
                writeInt(0)
            }
            writeString(terminalCountryCode)
            // Lists are written as a flag, then a count, then each element's body, which keeps
            // null (0) distinct from empty (1, 0); two profiles write 1, 2, then two bodies.
            if (terminalProfiles != null) {
                writeInt(1)
                writeInt(terminalProfiles.size)
                for (terminalProfile in terminalProfiles) {
                    terminalProfile.writeToParcel(dest, 0);
                }
            } else {
                writeInt(0)
            }

            if (terminalCapabilitiesTemplate != null) {
                writeInt(1)
                // The template body follows its flag inline, so
                // TerminalCapabilitiesTemplate.CREATOR must read it at exactly this position.
                terminalCapabilitiesTemplate.writeToParcel(dest, 0)
            } else {
                writeInt(0)
            }

            if (aidConfigurations != null) {
                writeInt(1)
                writeInt(aidConfigurations.size)
                for (aidConfiguration in aidConfigurations) {
                    aidConfiguration.writeToParcel(dest, 0);
                }
            } else {
                writeInt(0)
            }
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<TerminalConfigurationSet> = object : Parcelable.Creator<TerminalConfigurationSet> {
            override fun createFromParcel(parcel: Parcel): TerminalConfigurationSet {
                val merchantName = parcel.readString()
                // The reads mirror the write order exactly, and the flag is read before the
                // optional value.
                val mcc = if (parcel.readInt() != 0) parcel.readInt() else null
                val terminalCountryCode = parcel.readString()
                val terminalProfiles: List<TerminalProfile>? = if (parcel.readInt() != 0) {
                    val count = parcel.readInt()
                    ArrayList<TerminalProfile>(count).apply {
                        // 1..count is empty when count is 0, so a flagged empty list comes back as
                        // an empty ArrayList, not null.
                        for (index in 1..count) {
                            add(TerminalProfile.CREATOR.createFromParcel(parcel))
                        }
                    }
                } else {
                    null
                }

                val terminalCapabilitiesTemplate = if (parcel.readInt() != 0) TerminalCapabilitiesTemplate.CREATOR.createFromParcel(parcel) else null
                val aidConfigurations: List<AidConfiguration>? = if (parcel.readInt() != 0) {
                    val count = parcel.readInt()
                    ArrayList<AidConfiguration>(count).apply {
                        for (index in 1..count) {
                            add(AidConfiguration.CREATOR.createFromParcel(parcel))
                        }
                    }
                } else {
                    null
                }

                return TerminalConfigurationSet(
                        merchantName,
                        mcc,
                        terminalCountryCode,
                        terminalProfiles,
                        terminalCapabilitiesTemplate,
                        aidConfigurations
                )
            }

            // Supplies an array of nulls for the framework to fill.
            override fun newArray(size: Int): Array<TerminalConfigurationSet?> = arrayOfNulls(size)
        }
    }
}
