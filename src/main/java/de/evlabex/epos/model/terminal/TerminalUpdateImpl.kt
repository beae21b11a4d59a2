/*
 * Carries only the isNew flag of a TerminalUpdate, parceled as one int: true becomes 1, false 0,
 * and any nonzero value reads back as true.
 */
package de.evlabex.epos.model.terminal

import android.os.Parcel
import android.os.Parcelable

data class TerminalUpdateImpl(override val isNew: Boolean = false) : TerminalUpdate {

	override fun describeContents() = 0

	override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.run {
		parcel.writeInt(if (isNew) 1 else 0)
	}

	companion object {
		@JvmField
		val CREATOR: Parcelable.Creator<TerminalUpdateImpl> = object : Parcelable.Creator<TerminalUpdateImpl> {
			override fun createFromParcel(parcel: Parcel) = parcel.run {
				TerminalUpdateImpl(parcel.readInt() != 0)
			}

			override fun newArray(size: Int) = arrayOfNulls<TerminalUpdateImpl>(size)
		}
	}

}
