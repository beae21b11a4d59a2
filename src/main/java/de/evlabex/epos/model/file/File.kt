/*
 * Wraps raw bytes and a content type as a Parcelable value. Because data is a ByteArray, equals
 * and hashCode are overridden to compare array contents instead of references. This keeps the two
 * consistent with each other.
 */
package de.evlabex.epos.model.file

import android.os.Parcel
import android.os.Parcelable

data class File @JvmOverloads constructor(
        val data: ByteArray? = null,
        val contentType: String? = null
) : Parcelable {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as File

        // Two files are equal only if both arrays are null or both hold the same bytes.
        if (data != null) {
            if (other.data == null) return false
            if (!data.contentEquals(other.data)) return false
        } else if (other.data != null) return false
        if (contentType != other.contentType) return false

        return true
    }

    override fun hashCode(): Int {
        var result = data?.contentHashCode() ?: 0
        result = 31 * result + (contentType?.hashCode() ?: 0)
        return result
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        // writeByteArray records a length of -1 for null, and createByteArray turns that back into
        // null, so no presence flag is needed here.
        writeByteArray(data)
        writeString(contentType)
    }

    override fun describeContents() = 0

    class FileCreator : Parcelable.Creator<File> {
        override fun createFromParcel(parcel: Parcel) = with(parcel) {
            File(
                    data = createByteArray(),
                    contentType = readString()
            )
        }

        override fun newArray(size: Int) = arrayOfNulls<File>(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<File> = FileCreator()
    }
}
