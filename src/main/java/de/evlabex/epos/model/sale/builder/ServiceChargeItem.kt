/*
 * Sale item holding a service charge rate and its tax rate. It writes both to a Parcel in that
 * order, and Creator reads them back the same way.
 */
package de.evlabex.epos.model.sale.builder

import android.os.Parcel
import android.os.Parcelable
import java.math.BigDecimal

data class ServiceChargeItem(
    val serviceChargeRate: BigDecimal,
    val serviceChargeRateTax: BigDecimal
) : SaleItem() {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Swapping this order without changing the reader would silently swap the two rates on
        // read, since both are cast to BigDecimal.
        parcel.writeSerializable(serviceChargeRate)
        parcel.writeSerializable(serviceChargeRateTax)
    }

    class Creator : Parcelable.Creator<ServiceChargeItem> {
        override fun createFromParcel(parcel: Parcel): ServiceChargeItem {
            return ServiceChargeItem(
                parcel.readSerializable() as BigDecimal,
                parcel.readSerializable() as BigDecimal
            )
        }

        override fun newArray(size: Int): Array<ServiceChargeItem?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<ServiceChargeItem> = Creator()
    }
}
