/*
 * Serializes a card reverse payment record into an Android Parcel and rebuilds it from one.
 * writeToParcel and CREATOR.createFromParcel form a matched pair: each field is written and read
 * at the same position, so reordering, adding or removing a field on one side without the other
 * corrupts every field after it. A nullable numeric, enum or nested object is preceded by an int
 * flag, 1 when present and 0 when null. A list is written as flag, size, then each PaymentRef.
 * Strings and Serializable values carry their own null handling.
 */
package de.evlabex.epos.model.sale.sales.payment

import android.os.Parcel
import android.os.Parcelable
import de.evlabex.epos.model.gateway.Gateway
import de.evlabex.epos.model.user.User
import java.math.BigDecimal
import org.threeten.bp.OffsetDateTime

data class CardReversePayment(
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
) : CardPayment, ReversePayment {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CardReversePayment> {
            override fun createFromParcel(parcel: Parcel): CardReversePayment {
                // Arguments follow constructor order, which matches the write order, so
                // paymentPayment is read between autoResolvePayments and reversalPayments.
                return CardReversePayment(
                    parcel.readString(),

                    if (parcel.readInt() != 0) parcel.readLong() else null,
                    if (parcel.readInt() != 0) PaymentStatus.valueOf(parcel.readString()!!) else null,
                    parcel.readSerializable() as BigDecimal?,
                    parcel.readSerializable() as OffsetDateTime?,
                    parcel.readSerializable() as OffsetDateTime?,
                    parcel.readSerializable() as OffsetDateTime?,
                    if (parcel.readInt() != 0) User.CREATOR.createFromParcel(parcel) else null,

                    parcel.readString(),
                    if (parcel.readInt() != 0) Gateway.CREATOR.createFromParcel(parcel) else null,
                    parcel.readString(),
                    parcel.readString(),

                    if (parcel.readInt() != 0) ArrayList<PaymentRef>().apply {
                        // The size is read only after a flag of 1. An empty list written as 1, 0
                        // comes back as an empty list rather than null.
                        val size = parcel.readInt()
                        for (i in 0 until size) add(PaymentRef.CREATOR.createFromParcel(parcel))
                    } else null,

                    if (parcel.readInt() != 0) PaymentRef.CREATOR.createFromParcel(parcel) else null,

                    if (parcel.readInt() != 0) ArrayList<PaymentRef>().apply {
                        val size = parcel.readInt()
                        for (i in 0 until size) add(PaymentRef.CREATOR.createFromParcel(parcel))
                    } else null,

                    if (parcel.readInt() != 0) ArrayList<PaymentRef>().apply {
                        val size = parcel.readInt()
                        for (i in 0 until size) add(PaymentRef.CREATOR.createFromParcel(parcel))
                    } else null,
                )
            }

            // Returns an array of nulls for the Parcelable framework to fill.
            override fun newArray(size: Int): Array<CardReversePayment?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        // Example: a version of 5 writes 1 and then 5L, while a null version writes only 0, which
        // the reader takes as null without reading a long.
        version?.let {
            parcel.writeInt(1)
            parcel.writeLong(it)
        } ?: parcel.writeInt(0)
        // The enum is stored by name and read back with valueOf, so renaming a PaymentStatus
        // constant makes older parcels throw on read.
        status?.let {
            parcel.writeInt(1)
            parcel.writeString(it.name)
        } ?: parcel.writeInt(0)
        // writeSerializable accepts null, so these four fields need no presence flag.
        parcel.writeSerializable(amount)
        parcel.writeSerializable(processedByGateway)
        parcel.writeSerializable(lastUpdated)
        parcel.writeSerializable(initialized)
        // Nested objects write themselves inline into the same parcel with flags 0.
        user?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        } ?: parcel.writeInt(0)

        parcel.writeString(message)
        gateway?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        } ?: parcel.writeInt(0)
        parcel.writeString(gatewayReference)
        parcel.writeString(authorizationCode)

        // Example: two refs produce 1, 2, then both refs in list order.
        autoResolvePayments?.let {
            parcel.writeInt(1)
            parcel.writeInt(it.size)
            it.forEach { ref ->
                ref.writeToParcel(parcel, 0)
            }
        } ?: parcel.writeInt(0)
        // This is the only field that is not an override of CardPayment or ReversePayment.
        paymentPayment?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        } ?: parcel.writeInt(0)
        reversalPayments?.let {
            parcel.writeInt(1)
            parcel.writeInt(it.size)
            it.forEach { ref ->
                ref.writeToParcel(parcel, 0)
            }
        } ?: parcel.writeInt(0)
        refundPayments?.let {
            parcel.writeInt(1)
            parcel.writeInt(it.size)
            it.forEach { ref ->
                ref.writeToParcel(parcel, 0)
            }
        } ?: parcel.writeInt(0)
    }
}
