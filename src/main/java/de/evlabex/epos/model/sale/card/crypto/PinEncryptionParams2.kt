/*
 * Holds five optional strings as an immutable Parcelable value, and MagStripePtCardData2 nests it
 * after the data-encryption block. It has no padding field, so its parcel form is ksn, name,
 * version, encoding and format. PinEncryptionParamsCreator reads these back by position in the
 * same order. Equality and hashing cover all five fields.
 */
package de.evlabex.epos.model.sale.card.crypto

import android.os.Parcel
import android.os.Parcelable

class PinEncryptionParams2(
        val ksn: String? = null,
        val name: String? = null,
        val version: String? = null,
        val encoding: String? = null,
        val format: String? = null
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR = PinEncryptionParamsCreator()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PinEncryptionParams2) return false

        if (ksn != other.ksn) return false
        if (name != other.name) return false
        if (version != other.version) return false
        if (encoding != other.encoding) return false
        if (format != other.format) return false

        return true
    }

    /**
     * Same 31-multiplier scheme as DataEncryptionParams2 but over five fields, with null counting
     * as 0.
     */
    override fun hashCode(): Int {
        var result = ksn?.hashCode() ?: 0
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (version?.hashCode() ?: 0)
        result = 31 * result + (encoding?.hashCode() ?: 0)
        result = 31 * result + (format?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "PinEncryptionParams(ksn=$ksn, name=$name, version=$version, encoding=$encoding, format=$format)"
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Exactly five strings are written; the enclosing MagStripePtCardData2 reader relies on this
     * count to stay aligned with the stream.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(ksn)
        dest.writeString(name)
        dest.writeString(version)
        dest.writeString(encoding)
        dest.writeString(format)
    }

    class PinEncryptionParamsCreator : Parcelable.Creator<PinEncryptionParams2> {
        /**
         * Reads the strings in write order, so a null field written by writeString comes back as
         * null in the same position.
         */
        override fun createFromParcel(parcel: Parcel): PinEncryptionParams2 {
            return PinEncryptionParams2(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<PinEncryptionParams2?> = arrayOfNulls(size)
    }
}
