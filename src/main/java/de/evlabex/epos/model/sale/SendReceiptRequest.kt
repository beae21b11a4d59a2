/*
 * Carries an optional email address and phone number for sending a receipt. Both are parcelled as
 * two strings, and createFromParcel reads them back in the order they were written.
 */
package de.evlabex.epos.model.sale

import android.os.Parcel
import android.os.Parcelable

import com.fasterxml.jackson.annotation.JsonInclude

/**
 * Jackson drops null properties from the JSON, so a request with only email set has no phone key.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
data class SendReceiptRequest @JvmOverloads constructor(val email: String? = null, val phone: String? = null): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(email)
        parcel.writeString(phone)
    }

    companion object CREATOR : Parcelable.Creator<SendReceiptRequest> {
        override fun createFromParcel(parcel: Parcel): SendReceiptRequest {
            return SendReceiptRequest(
                    parcel.readString(),
                    parcel.readString())
        }

        override fun newArray(size: Int): Array<SendReceiptRequest?> {
            return arrayOfNulls(size)
        }
    }
}
