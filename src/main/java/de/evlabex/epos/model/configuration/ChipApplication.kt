/*
 * Describes a chip application (ids, AID, version, product, network and card type) and serializes
 * it to a Parcel as four strings, then a flagged Network, then a flagged CardType; a flag of 1
 * means nested data follows. ChipApplicationCreator reads in the same order. AidConfiguration
 * embeds this parcel inside its own, so a layout change here shifts every field it reads
 * afterwards.
 */
package de.evlabex.epos.model.configuration

import android.os.Parcel
import android.os.Parcelable
import de.evlabex.epos.model.network.Network

data class ChipApplication @JvmOverloads constructor(
    val id: String? = null,
    val aid: String? = null,
    val version: String? = null,
    val product: String? = null,
    @Deprecated("Use cardType.network instead")
    val network: Network? = null,
    val cardType: CardType? = null
) : Parcelable {

    internal class ChipApplicationCreator : Parcelable.Creator<ChipApplication> {
        override fun createFromParcel(parcel: Parcel): ChipApplication {
            return ChipApplication(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() != 0) Network.CREATOR.createFromParcel(parcel) as Network else null,
                if (parcel.readInt() != 0) CardType.CREATOR.createFromParcel(parcel) else null
            )
        }

        override fun newArray(size: Int): Array<ChipApplication?> = arrayOfNulls(size)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(aid)
        parcel.writeString(version)
        parcel.writeString(product)
        // The deprecated network is still written in its own slot so that the creator's read
        // sequence stays aligned.
        network?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        } ?: run {
            parcel.writeInt(0)
        }
        cardType?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        } ?: run {
            parcel.writeInt(0)
        }
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ChipApplication> = ChipApplicationCreator()
    }
}
