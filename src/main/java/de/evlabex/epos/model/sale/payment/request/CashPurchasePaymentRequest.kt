/*
 * Holds a cash purchase amount and an optional notify URL, and moves both through an Android
 * parcel.
 */
package de.evlabex.epos.model.sale.payment.request

import android.os.Parcel
import android.os.Parcelable
import java.math.BigDecimal

data class CashPurchasePaymentRequest(
        val amount: BigDecimal? = null,
        val notifyUrl: String? = null
) : AmountRequest, PaymentRequest {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The amount goes first as a Serializable and the URL second. createFromParcel reads them
        // in that same order, so reordering either side would mix up or corrupt the fields.
        parcel.writeSerializable(amount)
        parcel.writeString(notifyUrl)
    }

    class CashPurchasePaymentRequestCreator : Parcelable.Creator<CashPurchasePaymentRequest> {
        override fun createFromParcel(`in`: Parcel): CashPurchasePaymentRequest {
            // A null amount is written as a null Serializable, so the cast to the nullable
            // BigDecimal gives null instead of throwing.
            return CashPurchasePaymentRequest(`in`.readSerializable() as BigDecimal?, `in`.readString())
        }

        override fun newArray(size: Int): Array<CashPurchasePaymentRequest?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CashPurchasePaymentRequest> = CashPurchasePaymentRequestCreator()
    }
}
