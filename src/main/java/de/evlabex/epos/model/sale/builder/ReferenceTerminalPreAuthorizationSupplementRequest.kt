/*
 * Carries a supplement to an earlier terminal pre-authorization, which it references by
 * originalSaleId, as an Android Parcelable. writeToParcel writes the sale id, then the nested
 * payment parcelable, then three nullable strings. The nested PreAuthSupplementRequestCreator
 * reads them back in that same order.
 */
package de.evlabex.epos.model.sale.builder

import android.os.Parcel
import android.os.Parcelable

import de.evlabex.epos.model.sale.builder.payment.TerminalPreAuthorizationSupplementPayment

data class ReferenceTerminalPreAuthorizationSupplementRequest @JvmOverloads constructor(
    override val originalSaleId: String,
    override val payment: TerminalPreAuthorizationSupplementPayment,
    val cashRegisterId: String? = null,
    val note: String? = null,
    val externalId: String? = null
) : Request(), HasPayment<TerminalPreAuthorizationSupplementPayment>, HasReference {

    override fun describeContents() = 0

    /**
     * The write order must match the read order in createFromParcel, or fields are silently
     * swapped.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(originalSaleId)
        parcel.writeParcelable(payment, flags)
        parcel.writeString(cashRegisterId)
        parcel.writeString(note)
        parcel.writeString(externalId)
    }

    companion object {
        @JvmField
        val CREATOR = PreAuthSupplementRequestCreator()
    }

    class PreAuthSupplementRequestCreator : Parcelable.Creator<ReferenceTerminalPreAuthorizationSupplementRequest> {
        override fun createFromParcel(source: Parcel): ReferenceTerminalPreAuthorizationSupplementRequest {
            // The sale id and payment reads are forced non-null with !!, so a parcel holding null
            // there throws a NullPointerException. cashRegisterId, note and externalId may come
            // back null.
            return ReferenceTerminalPreAuthorizationSupplementRequest(
                source.readString()!!,
                source.readParcelable(ReferenceTerminalPreAuthorizationSupplementRequest::class.java.classLoader)!!,
                source.readString(),
                source.readString(),
                source.readString()
            )
        }

        override fun newArray(size: Int): Array<ReferenceTerminalPreAuthorizationSupplementRequest?> {
            return arrayOfNulls(size)
        }

    }
}
