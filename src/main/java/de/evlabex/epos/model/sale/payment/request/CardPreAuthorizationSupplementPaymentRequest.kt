/*
 * Carries a pre-authorization supplement across Android process boundaries as a Parcel: an
 * optional amount, the original pre-authorization's transaction id and a required authorization
 * code. Parcel values are read by position, so writeToParcel and CREATOR.createFromParcel must
 * keep the same order: amount, then transaction id, then authorization code.
 */
package de.evlabex.epos.model.sale.payment.request

import android.os.Parcel
import android.os.Parcelable
import java.math.BigDecimal

data class CardPreAuthorizationSupplementPaymentRequest(
    /**
     * The amount to be transferred.
     */
    override val amount: BigDecimal?,
    /**
     * Transaction Id of the pre-authorization.
     */
    override val originalTransactionId: String?,
    /**
     * Authorization code of the pre-authorization.
     */
    override val authorizationCode: String) : ConsumerPaymentRequest, CardRequest, Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // BigDecimal goes through writeSerializable, so its exact value and scale survive the
        // round trip.
        parcel.writeSerializable(amount)
        parcel.writeString(originalTransactionId)
        parcel.writeString(authorizationCode)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CardPreAuthorizationSupplementPaymentRequest> {
        /**
         * The !! turns a missing authorization code into a NullPointerException, which keeps the
         * constructor's non-null contract.
         */
        override fun createFromParcel(parcel: Parcel): CardPreAuthorizationSupplementPaymentRequest {
            return CardPreAuthorizationSupplementPaymentRequest(
                parcel.readSerializable() as BigDecimal?,
                parcel.readString(),
                parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<CardPreAuthorizationSupplementPaymentRequest?> {
            return arrayOfNulls(size)
        }
    }
}
