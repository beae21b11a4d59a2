/*
 * Identifies a terminal type by vendor and model, both nullable, and passes it through an Android
 * Parcel as two strings.
 */
package de.evlabex.epos.model.terminaltype

import android.os.Parcel
import android.os.Parcelable

data class TerminalTypeRef @JvmOverloads constructor(
        val vendor: String? = null,
        val model: String? = null
) : Parcelable {
	override fun describeContents(): Int = 0

	override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
		writeString(vendor)
		writeString(model)
	}

	companion object {
		@JvmField val CREATOR: Parcelable.Creator<TerminalTypeRef> = object : Parcelable.Creator<TerminalTypeRef> {
			override fun createFromParcel(source: Parcel): TerminalTypeRef = with(source) {
				// Reads vendor before model to match the write order; reversing either side would
				// silently swap the two values.
				TerminalTypeRef(readString(), readString())
			}

			override fun newArray(size: Int): Array<TerminalTypeRef?> = arrayOfNulls(size)
		}
	}
}
