/*
 * Carries a card payment record across Android process and component boundaries by flattening it
 * into a Parcel and rebuilding it. writeToParcel writes every constructor field in declaration
 * order, and ParcelCreator.createFromParcel reads them back in that same order as positional
 * constructor arguments. Both sides must change together, because the Parcel holds no field names.
 * Nullable values that the Parcel cannot encode as null on its own are each preceded by an int
 * presence flag.
 */
package de.evlabex.epos.model.sale.sales.payment

import android.os.Parcel
import android.os.Parcelable
import de.evlabex.epos.model.gateway.Gateway
import de.evlabex.epos.model.user.User
import java.math.BigDecimal
import org.threeten.bp.OffsetDateTime

data class CardAutoResolvePayment(
    override val id: String? = null,
    override val version: Long? = null,
    override val status: PaymentStatus? = null,
    override val amount: BigDecimal? = null,
    override val processedByGateway: OffsetDateTime? = null,
    override val lastUpdated: OffsetDateTime? = null,
    override val initialized: OffsetDateTime? = null,
    override val user: User? = null,
    override val message: String? = null,
    val autoResolvablePayment: PaymentRef? = null,
    override val gateway: Gateway? = null,
    override val gatewayReference: String? = null,
    override val authorizationCode: String? = null,
    override val autoResolvePayments: List<PaymentRef>? = null,
    override val reversalPayments: List<PaymentRef>? = null,
    override val refundPayments: List<PaymentRef>? = null
) : CardPayment, PaymentType, Parcelable {

    /**
     * Always ANOTHER, whatever the field values are. The enum is named in full because the
     * implemented PaymentType interface has the same simple name.
     */
    override val paymentType: de.evlabex.epos.model.sale.enums.PaymentType
        get() = de.evlabex.epos.model.sale.enums.PaymentType.ANOTHER

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CardAutoResolvePayment> = ParcelCreator()
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Each flagged field is written as 1 followed by its value, or as 0 alone. A null version is
     * written as a single int 0, and the reader then skips readLong.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        if (version != null) {
            parcel.writeInt(1)
            parcel.writeLong(version!!)
        } else {
            parcel.writeInt(0)
        }
        if (status != null) {
            parcel.writeInt(1)
            // Stored by constant name and restored with valueOf, so a name that matches no
            // PaymentStatus constant makes reading throw.
            parcel.writeString(status!!.name)
        } else {
            parcel.writeInt(0)
        }
        // writeSerializable records null by itself, so these four values need no presence flag.
        parcel.writeSerializable(amount)
        parcel.writeSerializable(processedByGateway)
        parcel.writeSerializable(lastUpdated)
        parcel.writeSerializable(initialized)
        if (user != null) {
            parcel.writeInt(1)
            // The User is written inline with flags 0, and the reader must call User.CREATOR at
            // exactly this position to consume those bytes.
            user?.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(message)

        if (autoResolvablePayment != null) {
            parcel.writeInt(1)
            autoResolvablePayment?.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }

        if (gateway != null) {
            parcel.writeInt(1)
            gateway?.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(gatewayReference)
        parcel.writeString(authorizationCode)

        // A list is written as a flag, then its size, then each element. For example, two refs
        // give 1, 2, ref, ref, and an empty list gives 1, 0, which reads back as an empty list
        // rather than null.
        if (autoResolvePayments != null) {
            parcel.writeInt(1)
            parcel.writeInt(autoResolvePayments!!.size)
            autoResolvePayments!!.forEach { it.writeToParcel(parcel, 0) }
        } else {
            parcel.writeInt(0)
        }

        if (reversalPayments != null) {
            parcel.writeInt(1)
            parcel.writeInt(reversalPayments!!.size)
            reversalPayments!!.forEach { it.writeToParcel(parcel, 0) }
        } else {
            parcel.writeInt(0)
        }

        if (refundPayments != null) {
            parcel.writeInt(1)
            parcel.writeInt(refundPayments!!.size)
            refundPayments!!.forEach { it.writeToParcel(parcel, 0) }
        } else {
            parcel.writeInt(0)
        }
    }

    /**
     * Reads values strictly in the order that writeToParcel wrote them, because Kotlin evaluates
     * the constructor arguments left to right.
     */
    class ParcelCreator : Parcelable.Creator<CardAutoResolvePayment> {

        override fun createFromParcel(source: Parcel): CardAutoResolvePayment =
            CardAutoResolvePayment(
                source.readString(),
                if (source.readInt() != 0) source.readLong() else null,
                if (source.readInt() != 0) PaymentStatus.valueOf(source.readString()!!) else null,
                source.readSerializable() as BigDecimal?,
                source.readSerializable() as OffsetDateTime?,
                source.readSerializable() as OffsetDateTime?,
                source.readSerializable() as OffsetDateTime?,
                if (source.readInt() != 0) User.CREATOR.createFromParcel(source) else null,
                source.readString(),
                if (source.readInt() != 0) PaymentRef.CREATOR.createFromParcel(source) else null,
                if (source.readInt() != 0) Gateway.CREATOR.createFromParcel(source) else null,
                source.readString(),
                source.readString(),
                when (source.readInt()) {
                    // Only a flag of 0 gives null; any other value means a size and its elements
                    // follow.
                    0 -> null
                    else -> {
                        val size = source.readInt()
                        val list = ArrayList<PaymentRef>(size)
                        // Each createFromParcel call consumes one PaymentRef, so the loop leaves
                        // the Parcel positioned at the next list's flag.
                        repeat(size) { list.add(PaymentRef.CREATOR.createFromParcel(source)) }
                        list
                    }
                },
                when (source.readInt()) {
                    0 -> null
                    else -> {
                        val size = source.readInt()
                        val list = ArrayList<PaymentRef>(size)
                        repeat(size) { list.add(PaymentRef.CREATOR.createFromParcel(source)) }
                        list
                    }
                },
                when (source.readInt()) {
                    0 -> null
                    else -> {
                        val size = source.readInt()
                        val list = ArrayList<PaymentRef>(size)
                        repeat(size) { list.add(PaymentRef.CREATOR.createFromParcel(source)) }
                        list
                    }
                }
            )

        /**
         * Returns an array of the requested size with every slot null.
         */
        override fun newArray(size: Int): Array<CardAutoResolvePayment?>? = arrayOfNulls(size)
    }
}
