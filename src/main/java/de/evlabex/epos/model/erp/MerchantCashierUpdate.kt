/*
 * Carries the editable fields of a cashier through an Android Parcel: external id, names, a PIN
 * and a user reference. The strings are written directly, since Parcel strings may be null. The
 * UserRef is written inline after a 1/0 flag, and the creator reads everything back in the same
 * order.
 */
package de.evlabex.epos.model.erp

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import de.evlabex.epos.model.user.UserRef

@SuppressLint("ParcelCreator")
data class MerchantCashierUpdate @JvmOverloads constructor(

    val externalId: String? = null,
    val firstName: String? = null,
    val lastName: String? = null,
    val pin: String? = null,
    val user: UserRef? = null
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {

        parcel.writeString(externalId)
        parcel.writeString(firstName)
        parcel.writeString(lastName)
        parcel.writeString(pin)
        // When user is null only the 0 flag is written, so the reader consumes one int and returns
        // null without touching UserRef.CREATOR.
        user?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        } ?: parcel.writeInt(0)
    }
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MerchantCashierUpdate> = MerchantCashierUpdateCreator()
    }

    class MerchantCashierUpdateCreator : Parcelable.Creator<MerchantCashierUpdate> {

        override fun createFromParcel(parcel: Parcel) = MerchantCashierUpdate(
            externalId = parcel.readString(),
            firstName = parcel.readString(),
            lastName = parcel.readString(),
            pin = parcel.readString(),
            user = if (parcel.readInt() != 0) UserRef.CREATOR.createFromParcel(parcel) else null
        )

        override fun newArray(size: Int) = arrayOfNulls<MerchantCashierUpdate>(size)
    }
}
