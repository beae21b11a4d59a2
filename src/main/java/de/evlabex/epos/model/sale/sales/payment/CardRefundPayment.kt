/*
 * A card refund payment record that can be passed between Android components through a Parcel.
 * writeToParcel writes every field in one fixed order, and ParcelCreator.createFromParcel reads
 * them back in exactly that order, so the two methods must change together. Nullable numbers,
 * enums and nested parcelables are preceded by an int flag, 1 for present and 0 for null. Lists
 * add their size before their elements.
 */
package de.evlabex.epos.model.sale.sales.payment

import android.os.Parcel
import android.os.Parcelable
import de.evlabex.epos.model.gateway.Gateway
import de.evlabex.epos.model.user.User
import java.math.BigDecimal
import org.threeten.bp.OffsetDateTime

/**
 * Every property defaults to null, so an empty instance can be built. purchasePayment is the only
 * property not declared by CardPayment or RefundPayment.
 */
data class CardRefundPayment(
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
    override val autoResolvePayments: MutableList<PaymentRef>? = null,
    override val reversalPayments: MutableList<PaymentRef>? = null,
    val purchasePayment: PaymentRef? = null,
    override val refundPayments: MutableList<PaymentRef>? = null
) : CardPayment, RefundPayment {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        // writeLong cannot carry null, hence the flag. A null version writes a single int 0 and
        // nothing else.
        if (version != null) {
            parcel.writeInt(1)
            parcel.writeLong(version)
        } else parcel.writeInt(0)
        if (status != null) {
            parcel.writeInt(1)
            // The enum goes out as its constant name, and the reader maps it back with valueOf, so
            // the name must match an existing PaymentStatus constant.
            parcel.writeString(status.name)
        } else parcel.writeInt(0)
        // writeSerializable accepts null itself, so amount and the three timestamps need no
        // presence flag.
        parcel.writeSerializable(amount)
        parcel.writeSerializable(processedByGateway)
        parcel.writeSerializable(lastUpdated)
        parcel.writeSerializable(initialized)
        if (user != null) {
            parcel.writeInt(1)
            // The nested object writes its own fields inline at this point in the stream, passing
            // flags 0.
            user.writeToParcel(parcel, 0)
        } else parcel.writeInt(0)
        parcel.writeString(message)
        if (gateway != null) {
            parcel.writeInt(1)
            gateway.writeToParcel(parcel, 0)
        } else parcel.writeInt(0)
        parcel.writeString(gatewayReference)
        parcel.writeString(authorizationCode)
        if (autoResolvePayments != null) {
            parcel.writeInt(1)
            // An empty list writes 1 then 0 with no elements, so it is read back as an empty list
            // rather than null.
            parcel.writeInt(autoResolvePayments.size)
            for (autoResolvePayment in autoResolvePayments) {
                autoResolvePayment.writeToParcel(parcel, 0)
            }
        } else parcel.writeInt(0)
        if (reversalPayments != null) {
            parcel.writeInt(1)
            parcel.writeInt(reversalPayments.size)
            for (reversalPayment in reversalPayments) {
                reversalPayment.writeToParcel(parcel, 0)
            }
        } else parcel.writeInt(0)
        if (purchasePayment != null) {
            parcel.writeInt(1)
            purchasePayment.writeToParcel(parcel, 0)
        } else parcel.writeInt(0)
        if (refundPayments != null) {
            parcel.writeInt(1)
            parcel.writeInt(refundPayments.size)
            for (refundPayment in refundPayments) {
                refundPayment.writeToParcel(parcel, 0)
            }
        } else parcel.writeInt(0)
    }

    /**
     * Returning 0 declares that the parcel holds no special objects such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CardRefundPayment> = ParcelCreator()
    }

    class ParcelCreator : Parcelable.Creator<CardRefundPayment> {
        override fun createFromParcel(parcel: Parcel): CardRefundPayment {
            val id = parcel.readString()
            val version = if (parcel.readInt() != 0) parcel.readLong() else null
            // When the flag is 1 a name string always follows, which is why readString is asserted
            // non-null here.
            val status = if (parcel.readInt() != 0) PaymentStatus.valueOf(parcel.readString()!!) else null
            val amount = parcel.readSerializable() as BigDecimal?
            val processedByGateway = parcel.readSerializable() as OffsetDateTime?
            val lastUpdated = parcel.readSerializable() as OffsetDateTime?
            val initialized = parcel.readSerializable() as OffsetDateTime?
            val user = if (parcel.readInt() != 0) User.CREATOR.createFromParcel(parcel) else null
            val message = parcel.readString()
            val gateway = if (parcel.readInt() != 0) Gateway.CREATOR.createFromParcel(parcel) else null
            val gatewayReference = parcel.readString()
            val authorizationCode = parcel.readString()
            val autoResolvePayments = if (parcel.readInt() != 0) {
                val size = parcel.readInt()
                // The list is presized from the size written before its elements. For example, a
                // size of 3 leads to three PaymentRef reads.
                val result = ArrayList<PaymentRef>(size)
                for (i in 0 until size) {
                    result.add(PaymentRef.CREATOR.createFromParcel(parcel))
                }
                result
            } else null
            val reversalPayments = if (parcel.readInt() != 0) {
                val size = parcel.readInt()
                val result = ArrayList<PaymentRef>(size)
                for (i in 0 until size) {
                    result.add(PaymentRef.CREATOR.createFromParcel(parcel))
                }
                result
            } else null
            // Unlike the three lists, purchasePayment is a single reference, so it reads one flag
            // and at most one PaymentRef.
            val purchasePayment = if (parcel.readInt() != 0) PaymentRef.CREATOR.createFromParcel(parcel) else null
            val refundPayments = if (parcel.readInt() != 0) {
                val size = parcel.readInt()
                val result = ArrayList<PaymentRef>(size)
                for (i in 0 until size) {
                    result.add(PaymentRef.CREATOR.createFromParcel(parcel))
                }
                result
            } else null
            // The arguments are positional, so their order must match the constructor's parameter
            // order, not the order of the reads.
            return CardRefundPayment(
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
                reversalPayments,
                purchasePayment,
                refundPayments
            )
        }

        /**
         * The framework uses this to allocate typed arrays. Each slot starts as null.
         */
        override fun newArray(size: Int): Array<CardRefundPayment?> {
            return arrayOfNulls(size)
        }
    }
}
