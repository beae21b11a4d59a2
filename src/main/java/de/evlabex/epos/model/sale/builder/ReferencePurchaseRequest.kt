/*
 * Holds a request tied to an earlier sale. The original sale id and a purchase payment are
 * required, and the register id, note and external id default to null. The data class and its
 * nested Creator form an Android Parcelable pair, so writeToParcel and createFromParcel must keep
 * the same field order.
 */
package de.evlabex.epos.model.sale.builder

import android.os.Parcel
import android.os.Parcelable
import de.evlabex.epos.model.sale.builder.payment.PurchasePayment

data class ReferencePurchaseRequest @JvmOverloads constructor(override val originalSaleId: String,
                                    override val payment: PurchasePayment,
                                    val cashRegisterId: String? = null,
                                    val note: String? = null,
                                    val externalId: String? = null) : HasPayment<PurchasePayment>, HasReference, Request(), Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeString(originalSaleId)
            // The payment is written as a nested Parcelable, so its own class must provide a
            // matching creator to read it back.
            writeParcelable(payment, flags)
            writeString(cashRegisterId)
            writeString(note)
            writeString(externalId)
        }
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<ReferencePurchaseRequest> = Creator()
    }

    class Creator : Parcelable.Creator<ReferencePurchaseRequest> {

        override fun createFromParcel(source: Parcel): ReferencePurchaseRequest {
            // Reads the fields in exactly the order they were written; a null id or payment makes
            // the !! throw NullPointerException.
            return ReferencePurchaseRequest(
                    source.readString()!!,
                    source.readParcelable<PurchasePayment>(ReferencePurchaseRequest::class.java.classLoader)!!,
                    source.readString(),
                    source.readString(),
                    source.readString()
            )
        }

        override fun newArray(size: Int): Array<ReferencePurchaseRequest?> {
            return arrayOfNulls(size)
        }
    }


}
