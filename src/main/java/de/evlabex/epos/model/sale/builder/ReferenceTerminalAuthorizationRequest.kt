/*
 * Carries a terminal authorization request that points back to an original sale id and pairs it
 * with a TerminalAuthorizationPayment and three optional strings. The class writes itself to a
 * Parcel and the nested Creator rebuilds it, so both sides share one fixed field sequence. Adding
 * a field means changing both sides at the same position.
 */
package de.evlabex.epos.model.sale.builder

import android.os.Parcel
import android.os.Parcelable
import de.evlabex.epos.model.sale.builder.payment.TerminalAuthorizationPayment

data class ReferenceTerminalAuthorizationRequest @JvmOverloads constructor(override val originalSaleId: String,
                                                 override val payment: TerminalAuthorizationPayment,
                                                 val cashRegisterId: String? = null,
                                                 val note: String? = null,
                                                 val externalId: String? = null) : HasPayment<TerminalAuthorizationPayment>, HasReference, Request(), Parcelable {

    override fun describeContents(): Int {
        return 0
    }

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

        @JvmField val CREATOR: Parcelable.Creator<ReferenceTerminalAuthorizationRequest> = Creator()
    }

    class Creator : Parcelable.Creator<ReferenceTerminalAuthorizationRequest> {

        /**
         * The payment is loaded with this class's class loader, and a missing id or payment throws
         * at the !! checks.
         */
        override fun createFromParcel(source: Parcel): ReferenceTerminalAuthorizationRequest {
            return ReferenceTerminalAuthorizationRequest(
                    source.readString()!!,
                    source.readParcelable<TerminalAuthorizationPayment>(ReferenceTerminalAuthorizationRequest::class.java.classLoader)!!,
                    source.readString(),
                    source.readString(),
                    source.readString()
            )
        }

        override fun newArray(size: Int): Array<ReferenceTerminalAuthorizationRequest?> {
            return arrayOfNulls(size)
        }
    }


}
