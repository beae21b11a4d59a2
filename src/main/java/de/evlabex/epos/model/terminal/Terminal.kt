/*
 * Describes a terminal with its merchant, status, update sets and AID configurations, all
 * optional, and flattens it into an Android Parcel and back. writeToParcel and
 * TerminalParcelFactory.createFromParcel work as a pair: the reader must consume values in exactly
 * the order and format the writer produced. A field added or moved on one side must therefore be
 * mirrored on the other. Nested objects are written through their own writeToParcel and rebuilt
 * through their own CREATOR.
 */
package de.evlabex.epos.model.terminal

import android.os.Parcel
import android.os.Parcelable

import de.evlabex.epos.model.configuration.AidConfiguration
import de.evlabex.epos.model.configuration.TerminalCapabilitiesTemplate
import de.evlabex.epos.model.merchant.Merchant

import org.threeten.bp.OffsetDateTime

data class Terminal @JvmOverloads constructor(
        val serialNo: String? = null,
        val location: String? = null,
        val description: String? = null,
        val terminalType: TerminalType? = null,
        val merchant: Merchant? = null,
        val status: Status? = null,
        val lastTimeOnline: OffsetDateTime? = null,
        val currentUpdateSet: TerminalResourceUpdateSetUpdate? = null,
        val assignedUpdateSet: TerminalResourceUpdateSetUpdate? = null,
        val terminalCapabilitiesTemplate: TerminalCapabilitiesTemplate? = null,
        val aidConfigurations: List<AidConfiguration>? = null
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(this.serialNo)
        parcel.writeString(this.location)
        parcel.writeString(this.description)
        // Each nullable nested object is preceded by a presence flag, 1 or 0. The reader checks
        // the flag for non-zero before calling the matching CREATOR, so dropping a flag would
        // shift every later read.
        if (this.terminalType != null) {
            parcel.writeInt(1)
            this.terminalType.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        if (this.merchant != null) {
            parcel.writeInt(1)
            this.merchant.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        if (this.status != null) {
            parcel.writeInt(1)
            // Status is stored by its constant name and rebuilt with Status.valueOf, which throws
            // on an unknown name. Renaming a constant therefore breaks reading of parcels written
            // under the old name.
            parcel.writeString(this.status.name)
        } else {
            parcel.writeInt(0)
        }
        // writeSerializable handles null itself, so no flag is written here. The reader casts the
        // result back to OffsetDateTime?.
        parcel.writeSerializable(this.lastTimeOnline)
        if (this.currentUpdateSet != null) {
            parcel.writeInt(1)
            this.currentUpdateSet.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        if (this.assignedUpdateSet != null) {
            parcel.writeInt(1)
            this.assignedUpdateSet.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        if (this.terminalCapabilitiesTemplate != null) {
            parcel.writeInt(1)
            this.terminalCapabilitiesTemplate.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        // The layout is flag, count, then each element. Two entries give 1, 2, entry, entry, while
        // an empty list gives 1, 0 and comes back as an empty list, not null.
        if (this.aidConfigurations != null) {
            parcel.writeInt(1)
            parcel.writeInt(this.aidConfigurations.size)
            for (it in this.aidConfigurations) {
                it.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
    }

    class TerminalParcelFactory : Parcelable.Creator<Terminal> {
        override fun createFromParcel(parcel: Parcel): Terminal {

            return Terminal(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() != 0) TerminalType.CREATOR.createFromParcel(parcel) else null,
                    if (parcel.readInt() != 0) Merchant.CREATOR.createFromParcel(parcel) else null,
                    if (parcel.readInt() != 0) Status.valueOf(parcel.readString()!!) else null,
                    parcel.readSerializable() as OffsetDateTime?,
                    if (parcel.readInt() != 0) TerminalResourceUpdateSetUpdate.CREATOR.createFromParcel(parcel) else null,
                    if (parcel.readInt() != 0) TerminalResourceUpdateSetUpdate.CREATOR.createFromParcel(parcel) else null,
                    if (parcel.readInt() != 0) TerminalCapabilitiesTemplate.CREATOR.createFromParcel(parcel) else null,
                    if (parcel.readInt() != 0) {
                        mutableListOf<AidConfiguration>().apply {
                            // The count written before the elements decides how many
                            // AidConfiguration entries are read.
                            repeat(parcel.readInt()) {
                                add(AidConfiguration.CREATOR.createFromParcel(parcel))
                            }
                        }
                    } else null
            )
        }

        override fun newArray(size: Int): Array<Terminal?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Terminal> = TerminalParcelFactory()
    }
}
