/*
 * Holds the backend's reply to a confirm, including a list of HasStatuses payment entries, and
 * parcels it. writeToParcel writes the timestamp, status, id, payments and cashier id, and CREATOR
 * reads them back in that order. Because the class is both a SaleResponse2 and a PaymentBearer,
 * code can reach its payments through the PaymentBearer interface.
 */
package de.evlabex.epos.model.sale.response

import android.os.Parcel
import android.os.Parcelable
import de.evlabex.epos.model.sale.response2.HasStatuses
import org.threeten.bp.OffsetDateTime

/**
 * The backend's answer to a CONFIRM sale operation, with the confirmed payments.
 */
data class ConfirmSaleResponse2(
        val timeStamp: OffsetDateTime? = null,
        override val status: SaleStatus2? = null,
        override val id: String? = null,
        override val payments: List<HasStatuses>? = null,
        val externalCashierId: String? = null
) : SaleResponse2(), PaymentBearer<HasStatuses> {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeSerializable(timeStamp)
        dest.writeParcelable(status, flags)
        dest.writeString(id)
        // Each payment is written with writeValue, so the elements must be Parcel-writable. On
        // reading, they are loaded with this class's loader and cast to HasStatuses without a
        // per-element check.
        dest.writeList(payments)
        dest.writeString(externalCashierId)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<ConfirmSaleResponse2> {
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(parcel: Parcel) = ConfirmSaleResponse2(parcel.readSerializable() as OffsetDateTime?,
                parcel.readParcelable(SaleStatus2::class.java.classLoader), parcel.readString(),
                parcel.readArrayList(ConfirmSaleResponse2::class.java.classLoader) as List<HasStatuses>?, parcel.readString())

        override fun newArray(size: Int): Array<ConfirmSaleResponse2?> = arrayOfNulls(size)
    }
}
