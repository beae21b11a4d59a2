/*
 * Wraps a single cash refund amount, which overrides the amount declared by its refund supertype.
 * It parcels that amount as one Serializable value.
 */
package de.evlabex.epos.model.sale.payment.request

import android.os.Parcel
import android.os.Parcelable
import java.math.BigDecimal

data class CashRefundPaymentRequest(
        override val amount: BigDecimal? = null
) : LegacyRefundRequest, PaymentRequest {


    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeSerializable(amount)
    }

    class CashRefundPaymentRequestCreator : Parcelable.Creator<CashRefundPaymentRequest> {
        override fun createFromParcel(`in`: Parcel): CashRefundPaymentRequest {
            // Reads back the one value that writeToParcel wrote. A null amount comes back as null
            // through the nullable cast.
            return CashRefundPaymentRequest(`in`.readSerializable() as BigDecimal?)
        }

        override fun newArray(size: Int): Array<CashRefundPaymentRequest?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CashRefundPaymentRequest> = CashRefundPaymentRequestCreator()
    }
}
