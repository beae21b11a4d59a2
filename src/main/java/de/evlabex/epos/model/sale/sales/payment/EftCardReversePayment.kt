/*
 * Holds an EFT card reversal payment as an immutable value and carries it across Android parcels.
 * writeToParcel puts the fields into the parcel in one fixed order, and
 * EftCardReversePaymentCreator.createFromParcel reads them back in that same order, so the two
 * methods must always change together. Nullable longs, enums, nested parcelables and lists are
 * preceded by an int presence flag, while strings and serializable values encode their own null.
 * The companion CREATOR is what Android uses to rebuild instances from a parcel.
 */
package de.evlabex.epos.model.sale.sales.payment

import android.os.Parcel
import android.os.Parcelable

import de.evlabex.epos.model.gateway.Gateway
import de.evlabex.epos.model.user.User

import java.math.BigDecimal

import org.threeten.bp.OffsetDateTime

/**
 * Every property defaults to null, so any subset can be supplied; paymentPayment, referenceId and
 * reasonCode are the only properties that do not override an inherited member.
 */
data class EftCardReversePayment(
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
        val paymentPayment: PaymentRef? = null,
        override val reversalPayments: List<PaymentRef>? = null,
        override val refundPayments: List<PaymentRef>? = null,
        val referenceId: String? = null,
        val reasonCode: String? = null) : EftCardPayment, ReversePayment, Parcelable {
    companion object {
        @SuppressWarnings("unused") //  this must be present in a Parcelable class
        @JvmField
        val CREATOR: Parcelable.Creator<EftCardReversePayment> = EftCardReversePaymentCreator()
    }

    class EftCardReversePaymentCreator : Parcelable.Creator<EftCardReversePayment> {
        override fun createFromParcel(parcel: Parcel): EftCardReversePayment {
            // The locals are assigned in exactly the order writeToParcel writes them; moving one
            // read shifts every value read after it.
            val id: String?
            val version: Long?
            val status: PaymentStatus?
            val amount: BigDecimal?
            val processedByGateway: OffsetDateTime?
            val lastUpdated: OffsetDateTime?
            val initialized: OffsetDateTime?
            val user: User?
            val message: String?
            val gateway: Gateway?
            val gatewayReference: String?
            val authorizationCode: String?
            val autoResolvePayments: List<PaymentRef>?
            val paymentPayment: PaymentRef?
            val reversalPayments: List<PaymentRef>?
            val refundPayments: List<PaymentRef>?
            val referenceId: String?
            val reasonCode: String?

            id = parcel.readString()

            // A 0 flag means writeToParcel saw null and wrote no long, so the long is read only
            // when the flag is nonzero.
            version = if (parcel.readInt() != 0) parcel.readLong() else null
            status = if (parcel.readInt() != 0) {
                // The status travels as its constant name; valueOf throws IllegalArgumentException
                // if that name is not a PaymentStatus constant known to the reading side.
                PaymentStatus.valueOf(parcel.readString()!!)
            } else null

            // readSerializable returns null where writeSerializable was given null, so these casts
            // to nullable types need no separate flag.
            amount = parcel.readSerializable() as BigDecimal?
            processedByGateway = parcel.readSerializable() as OffsetDateTime?
            lastUpdated = parcel.readSerializable() as OffsetDateTime?
            initialized = parcel.readSerializable() as OffsetDateTime?

            user = if (parcel.readInt() != 0) {
                // The nested User is read by its own creator directly after its flag, mirroring
                // user.writeToParcel on the writing side.
                User.CREATOR.createFromParcel(parcel) as User
            } else null

            message = parcel.readString()

            gateway = if (parcel.readInt() != 0) {
                Gateway.CREATOR.createFromParcel(parcel) as Gateway
            } else null

            gatewayReference = parcel.readString()
            authorizationCode = parcel.readString()

            // A list carries two ints, the presence flag and then the element count: flag 1 with
            // count 2 reads two PaymentRef objects, and flag 1 with count 0 gives an empty list,
            // which stays distinct from null.
            autoResolvePayments = if (parcel.readInt() != 0) {
                (0 until parcel.readInt()).map {
                    PaymentRef.CREATOR.createFromParcel(parcel) as PaymentRef
                }
            } else null

            // A single PaymentRef uses just the presence flag, with no count.
            paymentPayment = if (parcel.readInt() != 0) {
                PaymentRef.CREATOR.createFromParcel(parcel) as PaymentRef
            } else null

            reversalPayments = if (parcel.readInt() != 0) {
                (0 until parcel.readInt()).map {
                    PaymentRef.CREATOR.createFromParcel(parcel) as PaymentRef
                }
            } else null

            refundPayments = if (parcel.readInt() != 0) {
                (0 until parcel.readInt()).map {
                    PaymentRef.CREATOR.createFromParcel(parcel) as PaymentRef
                }
            } else null

            // These two strings are the last values written, so they must stay the last values
            // read.
            referenceId = parcel.readString()
            reasonCode = parcel.readString()

            // Arguments are passed by position, so their order must match the primary
            // constructor's parameter order.
            return EftCardReversePayment(
                    id,
                    version,
                    status,
                    amount,
                    processedByGateway,
                    lastUpdated,
                    initialized,
                    user,
                    message,
                    gateway,
                    gatewayReference,
                    authorizationCode,
                    autoResolvePayments,
                    paymentPayment,
                    reversalPayments,
                    refundPayments,
                    referenceId,
                    reasonCode)
        }

        /**
         * Returns an array with every slot null, sized for Parcelable array handling.
         */
        override fun newArray(size: Int): Array<EftCardReversePayment?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Zero signals that the parcel holds no file descriptors.
     */
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        // version is a val, so the null check smart-casts it and writeLong receives a non-null
        // Long.
        if (version != null) {
            dest.writeInt(1)
            dest.writeLong(version)
        } else {
            dest.writeInt(0)
        }
        if (status != null) {
            dest.writeInt(1)
            dest.writeString(status.name)
        } else {
            dest.writeInt(0)
        }
        dest.writeSerializable(amount)
        dest.writeSerializable(processedByGateway)
        dest.writeSerializable(lastUpdated)
        dest.writeSerializable(initialized)
        // Nested objects are written with flags 0, whatever flags this call received.
        if (user != null) {
            dest.writeInt(1)
            user.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }
        dest.writeString(message)
        if (gateway != null) {
            dest.writeInt(1)
            gateway.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }
        dest.writeString(gatewayReference)
        dest.writeString(authorizationCode)
        // The count is written before the elements so the reader knows how many PaymentRef objects
        // to read.
        if (autoResolvePayments != null) {
            dest.writeInt(1)
            dest.writeInt(autoResolvePayments.size)
            for (autoResolvePayment in autoResolvePayments) {
                autoResolvePayment.writeToParcel(dest, 0)
            }
        } else {
            dest.writeInt(0)
        }
        if (paymentPayment != null) {
            dest.writeInt(1)
            paymentPayment.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }
        if (reversalPayments != null) {
            dest.writeInt(1)
            dest.writeInt(reversalPayments.size)
            for (item in reversalPayments) {
                item.writeToParcel(dest, 0)
            }
        } else {
            dest.writeInt(0)
        }
        if (refundPayments != null) {
            dest.writeInt(1)
            dest.writeInt(refundPayments.size)
            for (item in refundPayments) {
                item.writeToParcel(dest, 0)
            }
        } else {
            dest.writeInt(0)
        }
        // referenceId and reasonCode close the layout; fields added later must be appended in the
        // same position on both sides.
        dest.writeString(referenceId)
        dest.writeString(reasonCode)
    }
}
