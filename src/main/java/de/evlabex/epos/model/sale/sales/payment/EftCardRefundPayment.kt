/*
 * Represents a card refund payment as an immutable value that Android can pass between components
 * by flattening it into a Parcel. writeToParcel writes the fields in a fixed order, and the nested
 * creator reads them back in exactly that order, so the two must be changed together. Nullable
 * numbers, enums, nested objects and lists are preceded by an int flag, 1 when present and 0 when
 * null. Strings and serializable values carry their own null handling. Nested users, gateways and
 * payment refs write themselves inline and are read back through their own CREATOR.
 */
package de.evlabex.epos.model.sale.sales.payment

import android.os.Parcel
import de.evlabex.epos.model.gateway.Gateway
import de.evlabex.epos.model.user.User
import org.threeten.bp.OffsetDateTime
import java.math.BigDecimal
import android.os.Parcelable

/**
 * Every property defaults to null, so the no-argument instance is valid and parcels as a run of
 * null strings and zero flags. purchasePayment, referenceId and reasonCode belong only to this
 * class and are not inherited from the payment interfaces.
 */
data class EftCardRefundPayment(
        override val id: String? = null,
        override val version: Long? = null,
        override val status: PaymentStatus? = null,
        override val amount: BigDecimal? = null,
        override val processedByGateway: OffsetDateTime? = null,
        override val lastUpdated: OffsetDateTime? = null,
        override val initialized: OffsetDateTime? = null,
        override val user: User? = null,
        override val message: String? = null,
        override val gateway: Gateway? = null,
        override val gatewayReference: String? = null,
        override val authorizationCode: String? = null,
        override val autoResolvePayments: List<PaymentRef>? = null,
        override val reversalPayments: List<PaymentRef>? = null,
        val purchasePayment: PaymentRef? = null,
        override val refundPayments: List<PaymentRef>? = null,
        val referenceId: String? = null,
        val reasonCode: String? = null
) : EftCardPayment, RefundPayment {

    /**
     * Returning 0 declares that the parcel holds no special objects such as file descriptors.
     */
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)

        // For example, version 5 is written as 1 followed by 5L, while null is written as just 0,
        // with no long after it.
        if (version != null) {
            parcel.writeInt(1)
            parcel.writeLong(version!!)
        } else parcel.writeInt(0)

        if (status != null) {
            parcel.writeInt(1)
            // The status is stored by its enum constant name, and the reader turns it back with
            // valueOf. That call throws if the name no longer matches a PaymentStatus constant.
            parcel.writeString(status!!.name)
        } else parcel.writeInt(0)
        // writeSerializable accepts null itself, so these four values need no presence flag.
        parcel.writeSerializable(amount)
        parcel.writeSerializable(processedByGateway)
        parcel.writeSerializable(lastUpdated)
        parcel.writeSerializable(initialized)

        if (user != null) {
            parcel.writeInt(1)
            // The user's own fields follow the flag directly in the stream, so the reader must
            // hand the parcel to User.CREATOR at this same point.
            user!!.writeToParcel(parcel, 0)
        } else parcel.writeInt(0)

        parcel.writeString(message)

        if (gateway != null) {
            parcel.writeInt(1)
            gateway!!.writeToParcel(parcel, 0)
        } else parcel.writeInt(0)

        parcel.writeString(gatewayReference)
        parcel.writeString(authorizationCode)

        // The list layout is flag, size, then each element. Two refs give 1, 2, ref, ref; an empty
        // list gives 1, 0; null gives 0.
        if (autoResolvePayments != null) {
            parcel.writeInt(1)
            parcel.writeInt(autoResolvePayments!!.size)
            autoResolvePayments!!.forEach { it.writeToParcel(parcel,0) }
        } else parcel.writeInt(0)

        if (reversalPayments != null) {
            parcel.writeInt(1)
            parcel.writeInt(reversalPayments!!.size)
            reversalPayments!!.forEach { it.writeToParcel(parcel,0) }
        } else parcel.writeInt(0)

        if (purchasePayment != null) {
            parcel.writeInt(1)
            purchasePayment!!.writeToParcel(parcel, 0)
        } else parcel.writeInt(0)

        if (refundPayments != null) {
            parcel.writeInt(1)
            parcel.writeInt(refundPayments!!.size)
            refundPayments!!.forEach { it.writeToParcel(parcel,0) }
        } else parcel.writeInt(0)

        parcel.writeString(referenceId)
        parcel.writeString(reasonCode)
    }

    companion object {
        @JvmField
        val CREATOR = EftCardRefundPaymentCreator()
    }

    class EftCardRefundPaymentCreator : Parcelable.Creator<EftCardRefundPayment> {
        override fun createFromParcel(parcel: Parcel): EftCardRefundPayment {
            val id = parcel.readString()

            // The flag is consumed first, and the long is read only when the flag is nonzero,
            // matching the writer.
            val version = if (parcel.readInt() != 0)
                parcel.readLong()
            else null

            val status = if (parcel.readInt() != 0)
                PaymentStatus.valueOf(parcel.readString()!!)
            else null

            // readSerializable returns null for a value written as null, so the nullable casts
            // succeed in that case.
            val amount = parcel.readSerializable() as BigDecimal?
            val processByGateway = parcel.readSerializable() as OffsetDateTime?
            val lastUpdated = parcel.readSerializable() as OffsetDateTime?
            val initialized = parcel.readSerializable() as OffsetDateTime?
            val user = if (parcel.readInt() != 0)
                User.CREATOR.createFromParcel(parcel)
            else null
            val message = parcel.readString()
            val gateway = if (parcel.readInt() != 0)
                Gateway.CREATOR.createFromParcel(parcel)
            else null
            val gatewayReference = parcel.readString()
            val authorizationCode = parcel.readString()
            // A size of 0 makes 1..0 an empty range, so an empty list comes back as an empty list
            // rather than null.
            val autoResolvePayments = if(parcel.readInt() != 0) {
                (1..parcel.readInt()).mapTo(arrayListOf<PaymentRef>()) { PaymentRef.CREATOR.createFromParcel(parcel) }
            } else null
            val reversalPayments = if(parcel.readInt() != 0) {
                (1..parcel.readInt()).mapTo(arrayListOf<PaymentRef>()) { PaymentRef.CREATOR.createFromParcel(parcel) }
            } else null
            val purchasePayment = if (parcel.readInt() != 0)
                PaymentRef.CREATOR.createFromParcel(parcel)
            else null
            val refundPayments = if(parcel.readInt() != 0) {
                (1..parcel.readInt()).mapTo(arrayListOf<PaymentRef>()) { PaymentRef.CREATOR.createFromParcel(parcel) }
            } else null
            val referenceId = parcel.readString()
            val reasonCode = parcel.readString()

            // Arguments are positional and must follow the constructor's declaration order, not
            // the order the values were read.
            return EftCardRefundPayment(
                    id,
                    version,
                    status,
                    amount,
                    processByGateway,
                    lastUpdated,
                    initialized,
                    user,
                    message,
                    gateway,
                    gatewayReference,
                    authorizationCode,
                    autoResolvePayments,
                    reversalPayments,
                    purchasePayment,
                    refundPayments,
                    referenceId,
                    reasonCode
            )
        }

        /**
         * Returns an array of nulls of the requested size.
         */
        override fun newArray(size: Int): Array<EftCardRefundPayment?> = arrayOfNulls(size)
    }

}
