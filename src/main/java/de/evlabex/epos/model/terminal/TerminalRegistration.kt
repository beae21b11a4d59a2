/*
 * Carries a terminal registration across Android parcels. writeToParcel flattens the four nullable
 * fields in a fixed order, and CREATOR reads them back in that same order, so the two sides must
 * change together.
 */
package de.evlabex.epos.model.terminal

import android.os.Parcel
import android.os.Parcelable
import de.evlabex.epos.model.merchant.MerchantRef
import de.evlabex.epos.model.terminaltype.TerminalTypeRef

data class TerminalRegistration @JvmOverloads constructor(
        val terminalType: TerminalTypeRef? = null,
        val merchant: MerchantRef? = null,
        val serialNo: String? = null,
        val location: String? = null
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Each nullable nested object is preceded by an int flag, 1 when present and 0 when null;
        // createFromParcel checks that flag before handing the parcel to the nested CREATOR.
        if (terminalType != null) {
            dest.writeInt(1)
            terminalType.writeToParcel(dest, 0)
        } else dest.writeInt(0)
        if (merchant != null) {
            dest.writeInt(1)
            merchant.writeToParcel(dest, 0)
        } else dest.writeInt(0)
        // The strings need no flag because writeString accepts null and readString returns it.
        dest.writeString(serialNo)
        dest.writeString(location)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TerminalRegistration> = object : Parcelable.Creator<TerminalRegistration> {
            override fun createFromParcel(source: Parcel): TerminalRegistration = TerminalRegistration(
                    if (source.readInt() != 0) TerminalTypeRef.CREATOR.createFromParcel(source) as TerminalTypeRef else null,
                    if (source.readInt() != 0) MerchantRef.CREATOR.createFromParcel(source) as MerchantRef else null,
                    source.readString(),
                    source.readString()
            )
            override fun newArray(size: Int): Array<TerminalRegistration?> = arrayOfNulls(size)
        }
    }
}
