/*
 * Holds six optional strings as an immutable Parcelable value, and MagStripePtCardData2 nests it
 * inside its own parcel. writeToParcel writes ksn, name, version, padding, encoding and format in
 * that order, and DataEncryptionParamsCreator reads the same six strings back by position. Because
 * the enclosing parcel carries on directly after these strings, the count and order must stay in
 * step, or every later field would be misread. Equality and hashing cover all six fields.
 */
package de.evlabex.epos.model.sale.card.crypto

import android.os.Parcel
import android.os.Parcelable

class DataEncryptionParams2(
        val ksn: String? = null,
        val name: String? = null,
        val version: String? = null,
        val padding: String? = null,
        val encoding: String? = null,
        val format: String? = null
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR = DataEncryptionParamsCreator()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DataEncryptionParams2) return false

        if (ksn != other.ksn) return false
        if (name != other.name) return false
        if (version != other.version) return false
        if (padding != other.padding) return false
        if (encoding != other.encoding) return false
        if (format != other.format) return false

        return true
    }

    /**
     * Combines the six field hashes with the multiplier 31, treating null as 0. For example, an
     * instance whose fields are all null hashes to 0.
     */
    override fun hashCode(): Int {
        var result = ksn?.hashCode() ?: 0
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (version?.hashCode() ?: 0)
        result = 31 * result + (padding?.hashCode() ?: 0)
        result = 31 * result + (encoding?.hashCode() ?: 0)
        result = 31 * result + (format?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "DataEncryptionParams(ksn=$ksn, name=$name, version=$version, padding=$padding, encoding=$encoding, format=$format)"
    }

    /**
     * 0 declares that the parcel contents need no special handling such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * padding sits between version and encoding here; this is the one layout difference from
     * PinEncryptionParams2, whose reader expects only five strings.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(ksn)
        dest.writeString(name)
        dest.writeString(version)
        dest.writeString(padding)
        dest.writeString(encoding)
        dest.writeString(format)
    }

    class DataEncryptionParamsCreator : Parcelable.Creator<DataEncryptionParams2> {
        override fun createFromParcel(parcel: Parcel): DataEncryptionParams2 {
            return DataEncryptionParams2(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<DataEncryptionParams2?> = arrayOfNulls(size)
    }
}
