/*
 * Holds metadata about one terminal update and flattens it into an Android Parcel, with CREATOR
 * rebuilding it by reading fields in exactly the order writeToParcel wrote them. Nullable size and
 * severity each get an int presence flag first, while the string fields rely on writeString
 * accepting null.
 */
package de.evlabex.epos.model.terminal

import android.os.Parcel
import android.os.Parcelable

data class TerminalUpdateData @JvmOverloads constructor(
        val version: String? = null,
        val size: Long? = null,
        val id: String? = null,
        val checksum: String? = null,
        val description: String? = null,
        val severity: Severity? = null,
        val downloadURL: String? = null
) : Parcelable, TerminalUpdate {

	override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
		writeString(version)
		// Writes 1 followed by the long, or 0 alone; the reader checks this flag before calling
		// readLong, so both sides must change together.
		size.let { value ->
			if (value != null) {
				writeInt(1)
				writeLong(value)
			} else {
				writeInt(0)
			}
		}
		writeString(id)
		writeString(checksum)
		writeString(description)
		severity.let { value ->
			if (value != null) {
				writeInt(1)
				// Stored by constant name, so Severity.valueOf throws when reading a name the enum
				// no longer has.
				writeString(value.name)
			} else {
				writeInt(0)
			}
		}
		writeString(downloadURL)
	}

	override fun describeContents() = 0

	override val isNew: Boolean
		get() = true

	companion object {
		@JvmField
		val CREATOR: Parcelable.Creator<TerminalUpdateData> = object : Parcelable.Creator<TerminalUpdateData> {
			override fun createFromParcel(parcel: Parcel): TerminalUpdateData = with(parcel) {
				return TerminalUpdateData(
						readString(),
						readInt().let { exists -> if (exists != 0) readLong() else null },
						readString(),
						readString(),
						readString(),
						readInt().let { exists -> if (exists != 0) Severity.valueOf(readString()!!) else null },
						readString()
				)
			}

			override fun newArray(size: Int): Array<TerminalUpdateData?> = arrayOfNulls(size)
		}
	}
}
