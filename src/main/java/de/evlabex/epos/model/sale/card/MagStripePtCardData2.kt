/*
 * Carries five optional strings and two optional nested parameter objects as an immutable
 * Parcelable value that implements PtCardData. writeToParcel writes the five strings, then a
 * presence flag and the fields of each nested object. MagStripePtCardDataCreator reads the stream
 * back in exactly that order. Equality and hashing cover all seven values and depend on the nested
 * classes' own equals and hashCode.
 */
package de.evlabex.epos.model.sale.card

import android.os.Parcel
import android.os.Parcelable
import de.evlabex.epos.model.sale.card.crypto.DataEncryptionParams2
import de.evlabex.epos.model.sale.card.crypto.PinEncryptionParams2

class MagStripePtCardData2(
        override val track2Data: String? = null,
        override val pinData: String? = null,
        override val cardBrand: String? = null,
        val pan: String? = null,
        override val signatureImg: String? = null,
        val dataEncryptionParams: DataEncryptionParams2? = null,
        val pinEncryptionParams: PinEncryptionParams2? = null
) : Parcelable, PtCardData {

    companion object {
        @JvmField
        val CREATOR = MagStripePtCardDataCreator()
    }

    /**
     * The two nested parameter objects are compared with !=, which calls their equals and so
     * compares them field by field rather than by identity.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MagStripePtCardData2) return false

        if (track2Data != other.track2Data) return false
        if (pinData != other.pinData) return false
        if (cardBrand != other.cardBrand) return false
        if (pan != other.pan) return false
        if (signatureImg != other.signatureImg) return false
        if (dataEncryptionParams != other.dataEncryptionParams) return false
        if (pinEncryptionParams != other.pinEncryptionParams) return false

        return true
    }

    /**
     * Follows the same 31-multiplier scheme as the other card classes, with null counting as 0;
     * when every value is null, the result is 0.
     */
    override fun hashCode(): Int {
        var result = track2Data?.hashCode() ?: 0
        result = 31 * result + (pinData?.hashCode() ?: 0)
        result = 31 * result + (cardBrand?.hashCode() ?: 0)
        result = 31 * result + (pan?.hashCode() ?: 0)
        result = 31 * result + (signatureImg?.hashCode() ?: 0)
        result = 31 * result + (dataEncryptionParams?.hashCode() ?: 0)
        result = 31 * result + (pinEncryptionParams?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "MagStripePtCardData(track2Data=$track2Data, pinData=$pinData, cardBrand=$cardBrand, pan=$pan, signatureImg=$signatureImg, dataEncryptionParams=$dataEncryptionParams, pinEncryptionParams=$pinEncryptionParams)"
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The parcel layout is five strings, then the data-encryption flag and block, then the
     * pin-encryption flag and block; createFromParcel depends on this sequence.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(track2Data)
        dest.writeString(pinData)
        dest.writeString(cardBrand)
        dest.writeString(pan)
        dest.writeString(signatureImg)
        // Flag 1 means the object's fields follow and 0 means nothing follows, which tells the
        // reader whether to call the nested creator at all.
        if (dataEncryptionParams != null) {
            dest.writeInt(1)
            dataEncryptionParams.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }
        // Written after the data-encryption block. Swapping the two blocks would make the reader
        // parse one class's fields as the other's.
        if (pinEncryptionParams != null) {
            dest.writeInt(1)
            pinEncryptionParams.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }
    }

    class MagStripePtCardDataCreator : Parcelable.Creator<MagStripePtCardData2> {
        override fun createFromParcel(parcel: Parcel): MagStripePtCardData2 {
            return MagStripePtCardData2(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() != 0) {
                        // Any nonzero flag counts as present. The nested creator must consume
                        // exactly the strings DataEncryptionParams2 wrote, so that the next
                        // readInt lands on the pin-encryption flag.
                        DataEncryptionParams2.CREATOR.createFromParcel(parcel)
                    } else {
                        null
                    },
                    if (parcel.readInt() != 0) {
                        // Read second, matching the write order; a 0 flag leaves
                        // pinEncryptionParams null without reading anything further.
                        PinEncryptionParams2.CREATOR.createFromParcel(parcel)
                    } else {
                        null
                    }
            )
        }

        override fun newArray(size: Int): Array<MagStripePtCardData2?> = arrayOfNulls(size)
    }
}
