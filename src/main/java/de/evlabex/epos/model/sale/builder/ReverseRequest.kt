/*
 * Holds a reversal of an earlier sale and passes it through Parcel: the original sale id, optional
 * note and external id, then the payment. createFromParcel reads them back in that same order.
 */
package de.evlabex.epos.model.sale.builder

import android.os.Parcel
import android.os.Parcelable
import de.evlabex.epos.model.sale.builder.payment.ReversePayment

data class ReverseRequest @JvmOverloads constructor(
    override val originalSaleId: String,
    val note: String? = null,
    val externalId: String? = null,
    override val payment: ReversePayment
) : Request(), HasPayment<ReversePayment>, HasReference {
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(originalSaleId)
        parcel.writeString(note)
        parcel.writeString(externalId)
        parcel.writeParcelable(payment, flags)
    }

    class Creator : Parcelable.Creator<ReverseRequest> {
        override fun createFromParcel(parcel: Parcel): ReverseRequest {
            // Kotlin evaluates arguments left to right, so the three readString calls land in
            // originalSaleId, note and externalId as written.
            return ReverseRequest(parcel.readString()!!, parcel.readString(), parcel.readString(),
                parcel.readParcelable<ReversePayment>(ReverseRequest::class.java.classLoader)!!)
        }

        override fun newArray(size: Int): Array<ReverseRequest?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<ReverseRequest> = Creator()
    }
}
