/*
 * Holds the backend's reply to a fail operation as a Parcelable. writeToParcel writes the
 * timestamp, status, id and cashier id, and CREATOR reads them back in that order. Since every
 * parameter defaults to null, an empty constructor call yields an all-null response.
 */
package de.evlabex.epos.model.sale.response

import android.os.Parcel
import android.os.Parcelable
import org.threeten.bp.OffsetDateTime

/**
 * The backend's answer to a FAIL sale operation.
 */
data class FailSaleResponseModel(
        val timeStamp: OffsetDateTime? = null,
        override val status: SaleStatus2? = null,
        override val id: String? = null,
        val externalCashierId: String? = null
) : SaleResponse2() {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeSerializable(timeStamp)
        // writeParcelable needs SaleStatus2 to be Parcelable, and readParcelable uses
        // SaleStatus2's class loader to recreate it.
        dest.writeParcelable(status, flags)
        dest.writeString(id)
        dest.writeString(externalCashierId)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<FailSaleResponseModel> {
        override fun createFromParcel(parcel: Parcel) = FailSaleResponseModel(parcel.readSerializable() as OffsetDateTime?,
                parcel.readParcelable(SaleStatus2::class.java.classLoader), parcel.readString(), parcel.readString())

        override fun newArray(size: Int): Array<FailSaleResponseModel?> = arrayOfNulls(size)
    }
}
