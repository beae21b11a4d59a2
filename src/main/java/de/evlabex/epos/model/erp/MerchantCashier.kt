/*
 * Holds a cashier record with its identity, names, stored encrypted PIN, linked User and Merchant
 * and a version number, and moves it through an Android Parcel. writeToParcel emits the fields in
 * a fixed order and MerchantCashierCreator reads them in that same order. The nested objects and
 * the nullable Long each sit behind a 1/0 presence flag.
 */
package de.evlabex.epos.model.erp

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import de.evlabex.epos.model.merchant.Merchant
import de.evlabex.epos.model.user.User

@SuppressLint("ParcelCreator")
data class MerchantCashier @JvmOverloads constructor(
    val id: String? = null,
    val externalId: String? = null,
    val firstName: String? = null,
    val lastName: String? = null,
    val encryptedPin: String? = null,
    val user: User? = null,
    val merchant: Merchant? = null,
    val version: Long? = null
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {

        parcel.writeString(id)
        parcel.writeString(externalId)
        parcel.writeString(firstName)
        parcel.writeString(lastName)
        parcel.writeString(encryptedPin)
        // User writes itself inline rather than through writeParcelable, so the reader must call
        // User.CREATOR directly after checking the flag.
        user?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        } ?: parcel.writeInt(0)
        merchant?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        } ?: parcel.writeInt(0)
        version?.let {
            parcel.writeInt(1)
            parcel.writeLong(it)
        } ?: parcel.writeInt(0)
    }
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MerchantCashier> = MerchantCashierCreator()
    }

    class MerchantCashierCreator : Parcelable.Creator<MerchantCashier> {

        override fun createFromParcel(parcel: Parcel) = MerchantCashier(
            id = parcel.readString(),
            externalId = parcel.readString(),
            firstName = parcel.readString(),
            lastName = parcel.readString(),
            encryptedPin = parcel.readString(),
            user = if (parcel.readInt() != 0) User.CREATOR.createFromParcel(parcel) else null,
            merchant = if (parcel.readInt() != 0) Merchant.CREATOR.createFromParcel(parcel) else null,
            version = if (parcel.readInt() != 0) parcel.readLong() else null
        )

        override fun newArray(size: Int) = arrayOfNulls<MerchantCashier>(size)
    }
}
