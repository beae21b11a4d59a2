/*
 * Wraps a pre-authorization request against an existing sale, holding the original sale id, a
 * TerminalPreAuthorizationPayment and an optional register id, note and external id. Instances are
 * passed through a Parcel. writeToParcel emits the fields one after another, and
 * Creator.createFromParcel reads them back in that same sequence.
 */
package de.evlabex.epos.model.sale.builder

import android.os.Parcel
import android.os.Parcelable
import de.evlabex.epos.model.sale.builder.payment.TerminalPreAuthorizationPayment

data class ReferenceTerminalPreAuthorizationRequest @JvmOverloads constructor(override val originalSaleId: String,
                                                    override val payment: TerminalPreAuthorizationPayment,
                                                    val cashRegisterId: String? = null,
                                                    val note: String? = null,
                                                    val externalId: String? = null) : HasPayment<TerminalPreAuthorizationPayment>, HasReference, Request(), Parcelable {

    /**
     * Returns 0 because none of the written fields is a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The three strings may be null and are written as null, so only the id and the payment must
     * be non-null on the read side.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeString(originalSaleId)
            writeParcelable(payment, flags)
            writeString(cashRegisterId)
            writeString(note)
            writeString(externalId)
        }
    }

    companion object {

        @JvmField val CREATOR: Parcelable.Creator<ReferenceTerminalPreAuthorizationRequest> = Creator()
    }

    class Creator : Parcelable.Creator<ReferenceTerminalPreAuthorizationRequest> {

        override fun createFromParcel(source: Parcel): ReferenceTerminalPreAuthorizationRequest {
            return ReferenceTerminalPreAuthorizationRequest(
                    source.readString()!!,
                    source.readParcelable<TerminalPreAuthorizationPayment>(ReferenceTerminalPreAuthorizationRequest::class.java.classLoader)!!,
                    source.readString(),
                    source.readString(),
                    source.readString()
            )
        }

        /**
         * Supplies a null-filled array of the requested size for the framework to fill.
         */
        override fun newArray(size: Int): Array<ReferenceTerminalPreAuthorizationRequest?> {
            return arrayOfNulls(size)
        }
    }


}
