/*
 * Holds raw image bytes with their content type and passes them through a Parcel as a byte array
 * followed by a string. Equality and hashing follow the array contents.
 */
package de.evlabex.epos.model.inventory

import android.os.Parcel
import android.os.Parcelable
import java.util.Arrays

data class ProductImage @JvmOverloads constructor(
    val data: ByteArray? = null,
    val contentType: String? = null
) : Parcelable {

    // Compares the byte content rather than the array reference
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as ProductImage
        // Arrays.equals treats two null arrays as equal.
        if (!Arrays.equals(data, other.data)) return false
        return contentType == other.contentType
    }

    override fun hashCode(): Int {
        // The hash is built from the array contents so it stays consistent with equals. A null
        // array contributes 0.
        var result = data?.let { Arrays.hashCode(it) } ?: 0
        result = 31 * result + (contentType?.hashCode() ?: 0)
        return result
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeByteArray(data)
        writeString(contentType)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ProductImage> = object : Parcelable.Creator<ProductImage> {
            // createByteArray returns null when a null array was written. The order must stay
            // bytes first, then type.
            override fun createFromParcel(source: Parcel): ProductImage = ProductImage(
                    source.createByteArray(),
                    source.readString()
            )

            override fun newArray(size: Int): Array<ProductImage?> = arrayOfNulls(size)
        }
    }
}
