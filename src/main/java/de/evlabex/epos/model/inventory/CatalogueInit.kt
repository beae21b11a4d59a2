/*
 * Bundles a name, description, discount and optional MerchantRef for parcelling, without the id or
 * version that Catalogue has; the merchant is nested inline after the strings.
 */
package de.evlabex.epos.model.inventory

import android.os.Parcel
import android.os.Parcelable

import de.evlabex.epos.model.merchant.MerchantRef

data class CatalogueInit @JvmOverloads constructor(val name: String? = null, val description: String? = null, val discount: String? = null, val merchant: MerchantRef? = null) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(description)
        parcel.writeString(discount)
        // The merchant is written inline after a presence flag rather than through
        // writeParcelable, so no class name is stored, and the reader must call
        // MerchantRef.CREATOR directly.
        if (merchant != null) {
            parcel.writeInt(1)
            merchant.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    class CatalogueInitCreator : Parcelable.Creator<CatalogueInit> {
        override fun createFromParcel(parcel: Parcel): CatalogueInit {
            // The flag is read last, matching its position after discount; when it is nonzero,
            // MerchantRef's creator consumes the bytes that follow.
            return CatalogueInit(parcel.readString(), parcel.readString(), parcel.readString(), if (parcel.readInt() != 0) MerchantRef.CREATOR.createFromParcel(parcel) else null)
        }

        override fun newArray(size: Int): Array<CatalogueInit?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CatalogueInit> = CatalogueInitCreator()
    }
}
