/*
 * Immutable Parcelable refund request holding an optional amount and the optional id of the
 * referenced transaction. Both values override ReferenceAmountRequest, and the class also
 * implements PurchaseRequest2.
 */
package de.evlabex.epos.model.sale.payment.request

import android.os.Parcel
import android.os.Parcelable
import java.math.BigDecimal

data class EftCardRefundRequest(
    override val amount: BigDecimal? = null,
    override val originalTransactionId: String? = null
) : PurchaseRequest2, ReferenceAmountRequest {

    override fun describeContents() = 0

    override fun toString() =
        "EftCardReferenceRefundPaymentRequest(amount=" + amount + ", originalTransactionId=" +
            originalTransactionId + ")"

    /**
     * The amount goes first as a Serializable and the id second; createFromParcel reads them in
     * this same order, so reordering either side corrupts both fields.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeSerializable(amount)
        dest.writeString(originalTransactionId)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<EftCardRefundRequest> {
            override fun createFromParcel(parcel: Parcel) =
                EftCardRefundRequest(parcel.readSerializable() as BigDecimal?, parcel.readString())

            override fun newArray(size: Int) = arrayOfNulls<EftCardRefundRequest>(size)
        }
    }
}
