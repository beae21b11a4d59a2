/*
 * Holds the id of an earlier sale together with a capture payment and an optional register, note
 * and external id, and flattens them into an Android Parcel. The private constructor reads the
 * five values back in exactly the order writeToParcel writes them, so a new field must be added at
 * the same position in both. Android rebuilds the object through CREATOR.
 */
package de.evlabex.epos.model.sale.builder

import android.os.Parcel
import android.os.Parcelable
import de.evlabex.epos.model.sale.builder.payment.ReferenceCapturePayment

data class ReferenceCaptureRequest @JvmOverloads constructor(
        override val originalSaleId: String,
        override val payment: ReferenceCapturePayment,
        val cashRegisterId: String? = null,
        val note: String? = null,
        val externalId: String? = null

) : Request(), HasPayment<ReferenceCapturePayment>, HasReference, Parcelable {

    /**
     * The non-null assertions throw if the original sale id or the payment comes back null from
     * the parcel.
     */
    private constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readParcelable(ReferenceCaptureRequest::class.java.classLoader)!!,
            parcel.readString(),
            parcel.readString(),
            parcel.readString())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(originalSaleId)
        parcel.writeParcelable(payment,flags)
        parcel.writeString(cashRegisterId)
        parcel.writeString(note)
        parcel.writeString(externalId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ReferenceCaptureRequest> {
        override fun createFromParcel(parcel: Parcel): ReferenceCaptureRequest {
            return ReferenceCaptureRequest(parcel)
        }

        override fun newArray(size: Int): Array<ReferenceCaptureRequest?> {
            return arrayOfNulls(size)
        }
    }
}
