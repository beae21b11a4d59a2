/*
 * Holds a card type's name, short name and optional network, parcelled as two strings, then a
 * presence flag and, when the flag is 1, the network's own parcel data. CardTypeCreator reads in
 * exactly this order, so both sides must change together.
 */
package de.evlabex.epos.model.configuration

import android.os.Parcel
import android.os.Parcelable
import de.evlabex.epos.model.network.Network

data class CardType @JvmOverloads constructor(
    val name: String? = null,
    val nameShort: String? = null,
    val network: Network? = null
) : Parcelable {

    internal class CardTypeCreator : Parcelable.Creator<CardType> {
        override fun createFromParcel(parcel: Parcel): CardType {
            return CardType(
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() != 0) Network.CREATOR.createFromParcel(parcel) as Network else null
            )
        }

        override fun newArray(size: Int): Array<CardType?> = arrayOfNulls(size)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(nameShort)
        // A null network writes only 0, which the creator turns back into null.
        network?.let {
            parcel.writeInt(1)
            network.writeToParcel(parcel, 0)
        } ?: run {
            parcel.writeInt(0)
        }
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CardType> = CardTypeCreator()
    }
}
