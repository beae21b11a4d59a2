/*
 * Carries a refund of an earlier sale, which it references by originalSaleId, as a Parcelable.
 * writeToParcel writes the id, payment, note and externalId in that order, and
 * RefundRequestCreator reads them back in the same order.
 */
package de.evlabex.epos.model.sale.builder

import android.os.Parcel
import android.os.Parcelable

import de.evlabex.epos.model.sale.builder.payment.ARefundPayment

data class RefundRequest @JvmOverloads constructor(
    override val originalSaleId: String,
    override val payment: ARefundPayment,
    val note: String? = null,
    val externalId: String? = null
) : Request(), HasPayment<ARefundPayment>, HasReference {

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(originalSaleId)
        parcel.writeParcelable(payment, flags)
        parcel.writeString(note)
        parcel.writeString(externalId)
    }

    companion object {
        @JvmField
        val CREATOR = RefundRequestCreator()
    }

    class RefundRequestCreator : Parcelable.Creator<RefundRequest> {
        override fun createFromParcel(source: Parcel): RefundRequest {
            // The sale id and payment are forced non-null, so null values there throw, while note
            // and externalId may be null.
            return RefundRequest(
                source.readString()!!,
                source.readParcelable(RefundRequest::class.java.classLoader)!!,
                source.readString(),
                source.readString()
            )
        }

        override fun newArray(size: Int): Array<RefundRequest?> {
            return arrayOfNulls(size)
        }

    }
}
