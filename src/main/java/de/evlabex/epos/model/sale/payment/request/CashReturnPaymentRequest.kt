/*
 * Holds a cash return amount together with a cash register id. It parcels the amount as a
 * Serializable followed by the id string. The Deprecated annotation makes the compiler warn
 * wherever the class is used.
 */
package de.evlabex.epos.model.sale.payment.request

import android.os.Parcel
import android.os.Parcelable
import java.math.BigDecimal

@Deprecated("Deprecated class, do not use it. Use RefundPaymentRequest instead.")
data class CashReturnPaymentRequest(
        override val amount: BigDecimal? = null,
        val cashRegisterId: String? = null
) : LegacyReturnRequest, PaymentRequest {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeSerializable(amount)
        // The id is written after the amount because the creator reads the Serializable first and
        // the string second, which matches the constructor's parameter order.
        parcel.writeString(cashRegisterId)
    }

    class CashReturnPaymentRequestCreator : Parcelable.Creator<CashReturnPaymentRequest> {
        override fun createFromParcel(`in`: Parcel): CashReturnPaymentRequest {
            return CashReturnPaymentRequest(`in`.readSerializable() as BigDecimal?, `in`.readString())
        }

        override fun newArray(size: Int): Array<CashReturnPaymentRequest?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CashReturnPaymentRequest> = CashReturnPaymentRequestCreator()
    }

}
