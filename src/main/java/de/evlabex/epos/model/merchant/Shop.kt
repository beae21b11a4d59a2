/*
 * Describes a shop with its address, merchant, identifiers, status and name, and moves it through
 * an Android Parcel. writeToParcel writes the fields in constructor order and puts an int flag
 * before each nested object and before the status (1 present, 0 absent). ShopCreator must read in
 * exactly that order, or every later field is misread.
 */
package de.evlabex.epos.model.merchant

import android.os.Parcel
import android.os.Parcelable

data class Shop @JvmOverloads constructor(val id: String? = null,
                val address: Address? = null,
                val merchant: Merchant? = null,
                val externalId: String? = null,
                val siteId: String? = null,
                val status: Status? = null,
                val name: String? = null): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)

        address?.let {
            parcel.writeInt(1)
            address.writeToParcel(parcel, 0)
        }?: parcel.writeInt(0)

        merchant?.let {
            parcel.writeInt(1)
            merchant.writeToParcel(parcel, 0)
        }?: parcel.writeInt(0)

        parcel.writeString(externalId)
        parcel.writeString(siteId)

        // Status is written by its enum name, and Status.valueOf turns it back on reading; valueOf
        // throws IllegalArgumentException if the name matches no constant, for example after a
        // constant is renamed.
        status?.let {
            parcel.writeInt(1)
            parcel.writeString(status.name)
        }?: parcel.writeInt(0)

        parcel.writeString(name)
    }

    enum class Status {
        DISABLED,
        ENABLED,
        CLOSED
    }

    class ShopCreator: Parcelable.Creator<Shop> {
        override fun createFromParcel(`in`: Parcel): Shop {
            return Shop(
                    `in`.readString(),
                    if (`in`.readInt() != 0) Address.CREATOR.createFromParcel(`in`) else null,
                    if (`in`.readInt() != 0) Merchant.CREATOR.createFromParcel(`in`) else null,
                    `in`.readString(),
                    `in`.readString(),
                    if (`in`.readInt() != 0) Status.valueOf(`in`.readString()!!) else null,
                    `in`.readString()
            )
        }

        override fun newArray(size: Int): Array<out Shop?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<Shop> = ShopCreator()
    }
}
