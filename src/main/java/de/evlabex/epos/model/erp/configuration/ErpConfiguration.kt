/*
 * Holds ERP service connection settings for a merchant and parcels them so Android can pass them
 * between components. writeToParcel and ErpConfigurationCreator.createFromParcel must agree field
 * for field on order, and each nullable non-string field is preceded by an int presence flag.
 */
package de.evlabex.epos.model.erp.configuration

import android.os.Parcel
import android.os.Parcelable
import de.evlabex.epos.model.merchant.Merchant

data class ErpConfiguration @JvmOverloads constructor(
        val id: String? = null,
        val erpServiceUrl: String? = null,
        val merchant: Merchant? = null,
        val name: String? = null,
        val password: String? = null,
        val username: String? = null,
        val version: Int? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeString(id)
        writeString(erpServiceUrl)
        // A 1 or 0 flag comes before the merchant so the reader knows whether a nested Merchant
        // follows or the next string does.
        if (merchant != null) {
            writeInt(1)
            merchant.writeToParcel(this, 0)
        } else {
            writeInt(0)
        }
        writeString(name)
        writeString(password)
        writeString(username)
        // An Int? has no null form in a parcel, so the code writes 1 and then the value, or writes
        // only 0 when the value is absent.
        if (version != null) {
            writeInt(1)
            writeInt(version)
        } else {
            writeInt(0)
        }
    }

    override fun describeContents() = 0

    class ErpConfigurationCreator : Parcelable.Creator<ErpConfiguration> {
        override fun createFromParcel(parcel: Parcel) = with(parcel) {
            ErpConfiguration(
                    id = readString(),
                    erpServiceUrl = readString(),
                    merchant = if (readInt() != 0) Merchant.CREATOR.createFromParcel(parcel) else null,
                    name = readString(),
                    password = readString(),
                    username = readString(),
                    version = if (readInt() != 0) readInt() else null
            )
        }

        override fun newArray(size: Int) = arrayOfNulls<ErpConfiguration>(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ErpConfiguration> = ErpConfigurationCreator()
    }
}
