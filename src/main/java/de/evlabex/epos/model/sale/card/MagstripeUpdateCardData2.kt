/*
 * Wraps one optional signature image string as a Parcelable SignatureCardData value. Equality,
 * hashing and the parcel form all rest on that single string.
 */
package de.evlabex.epos.model.sale.card

import android.os.Parcel
import android.os.Parcelable

class MagstripeUpdateCardData2(
        override val signatureImg: String? = null
) : Parcelable, SignatureCardData {

    companion object {
        @JvmField
        val CREATOR = MagstripeUpdateCardDataCreator()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MagstripeUpdateCardData2) return false

        if (signatureImg != other.signatureImg) return false

        return true
    }

    /**
     * A null image hashes to 0, which agrees with equals treating two null images as equal.
     */
    override fun hashCode(): Int {
        return signatureImg?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "MagstripeUpdateCardData(signatureImg=$signatureImg)"
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The parcel holds only this one string, and createFromParcel reads it back with a single
     * readString, so nothing else may be written here without changing the reader.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(signatureImg)
    }

    class MagstripeUpdateCardDataCreator : Parcelable.Creator<MagstripeUpdateCardData2> {
        override fun createFromParcel(parcel: Parcel): MagstripeUpdateCardData2 {
            return MagstripeUpdateCardData2(parcel.readString())
        }

        override fun newArray(size: Int): Array<MagstripeUpdateCardData2?> = arrayOfNulls(size)
    }
}
