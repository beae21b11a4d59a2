/*
 * Holds the data of a card-terminal supplement payment that is tied to a pre-authorization, and
 * moves it through Android Parcels. writeToParcel writes the fields in constructor order, and
 * SupplementPaymentCreator.createFromParcel reads them back in that same order, so the two must
 * always change together. Nullable fields that Parcel cannot write as null themselves get an int
 * presence flag first. Nested users, gateways, payment references and pre-authorization payments
 * write themselves with their own writeToParcel and are rebuilt by their own CREATOR.
 */
package de.evlabex.epos.model.sale.sales.payment

import android.os.Parcel
import android.os.Parcelable

import de.evlabex.epos.model.gateway.Gateway
import de.evlabex.epos.model.user.User

import java.math.BigDecimal

import org.threeten.bp.OffsetDateTime

/**
 * Every property defaults to null, so an instance can be built with only some fields set; the data
 * class gives equals, hashCode and copy over all of them.
 */
data class CardTerminalPreAuthorizationSupplementPayment(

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

    override val refundPayments: List<PaymentRef>? = null,

    override val preAuthorizationTransaction: CardTerminalPreAuthorizationPayment? = null,

    override val preAuthorizationSupplementTransaction: CardTerminalPreAuthorizationSupplementPaymentRef? = null


) : CardPayment, TerminalPreAuthorizationSupplementPayment {

    class SupplementPaymentCreator : Parcelable.Creator<CardTerminalPreAuthorizationSupplementPayment> {
        override fun createFromParcel(`in`: Parcel): CardTerminalPreAuthorizationSupplementPayment {
            // The arguments follow the write order exactly. A flagged field reads its int flag
            // first and reads a value only when the flag is non-zero. Status comes back from its
            // enum name through valueOf, which throws if PaymentStatus has no constant with that
            // name.
            return CardTerminalPreAuthorizationSupplementPayment(
                `in`.readString(),
                if (`in`.readInt() != 0) `in`.readLong() else null,
                if (`in`.readInt() != 0) PaymentStatus.valueOf(`in`.readString()!!) else null,
                `in`.readSerializable() as BigDecimal?,
                `in`.readSerializable() as OffsetDateTime?,
                `in`.readSerializable() as OffsetDateTime?,
                `in`.readSerializable() as OffsetDateTime?,
                if (`in`.readInt() != 0)
                    User.CREATOR.createFromParcel(`in`) as User
                else null,
                `in`.readString(),
                if (`in`.readInt() != 0)
                    Gateway.CREATOR.createFromParcel(`in`) as Gateway
                else null,
                `in`.readString(),
                `in`.readString(),
                if (`in`.readInt() != 0) {
                    // The size is read only after the flag. An empty list, written as flag 1 and
                    // size 0, comes back as an empty list, not null.
                    val size = `in`.readInt()
                    val autoResolvePayments = ArrayList<PaymentRef>(size)
                    for (i in 0 until size)
                        autoResolvePayments.add(PaymentRef.CREATOR.createFromParcel(`in`) as PaymentRef)
                    autoResolvePayments
                } else null,
                if (`in`.readInt() != 0) {
                    // This uses the same flag, size and elements layout as autoResolvePayments.
                    val size = `in`.readInt()
                    val reversalPayments = ArrayList<PaymentRef>(size)
                    for (i in 0 until size)
                        reversalPayments.add(PaymentRef.CREATOR.createFromParcel(`in`) as PaymentRef)
                    reversalPayments
                } else null,
                if (`in`.readInt() != 0) {
                    // This uses the same layout again, and its position must match refundPayments
                    // in writeToParcel.
                    val size = `in`.readInt()
                    val refundPayments = ArrayList<PaymentRef>(size)
                    for (i in 0 until size)
                        refundPayments.add(PaymentRef.CREATOR.createFromParcel(`in`) as PaymentRef)
                    refundPayments
                } else null,
                if (`in`.readInt() != 0)
                    CardTerminalPreAuthorizationPayment.CREATOR.createFromParcel(`in`) as CardTerminalPreAuthorizationPayment
                else null,
                if (`in`.readInt() != 0)
                    CardTerminalPreAuthorizationSupplementPaymentRef.CREATOR.createFromParcel(`in`) as CardTerminalPreAuthorizationSupplementPaymentRef
                else null
            )
        }

        /**
         * Each slot of the returned array starts as null, as the Creator contract allows.
         */
        override fun newArray(size: Int): Array<CardTerminalPreAuthorizationSupplementPayment?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Zero reports that the parcel holds no special objects such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    // Nullable values are preceded by a presence flag: 1 = present, 0 = null
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(id)
            // apply returns its non-null receiver, so the elvis branch runs only when version is
            // null. A version of 5 writes int 1 and then long 5, while null writes int 0 alone.
            version.takeIf { it != null }?.apply {
                writeInt(1)
                writeLong(this)
            } ?: writeInt(0)

            status.takeIf { it != null }?.apply {
                writeInt(1)
                // The enum is written by its name, which valueOf on the reading side reverses.
                writeString(name)
            } ?: writeInt(0)
            // writeSerializable writes null on its own, so these four fields need no presence
            // flag.
            writeSerializable(amount)
            writeSerializable(processedByGateway)
            writeSerializable(lastUpdated)
            writeSerializable(initialized)

            user.takeIf { it != null }?.apply {
                writeInt(1)
                // Inside apply the receiver is the User, so this is the user's own writeToParcel,
                // which appends its fields to the same parcel right after the flag.
                writeToParcel(parcel, 0)
            } ?: writeInt(0)
            writeString(message)
            gateway.takeIf { it != null }?.apply {
                writeInt(1)
                writeToParcel(parcel, 0)
            } ?: writeInt(0)

            writeString(gatewayReference)
            writeString(authorizationCode)
            // The layout is flag, count, then each element. For example, two refs write 1, then 2,
            // then both payloads.
            autoResolvePayments.takeIf { it != null }?.apply {
                writeInt(1)
                writeInt(size)
                forEach {
                    it.writeToParcel(parcel, 0)
                }
            } ?: writeInt(0)
            reversalPayments.takeIf { it != null }?.apply {
                writeInt(1)
                writeInt(size)
                forEach {
                    it.writeToParcel(parcel, 0)
                }
            } ?: writeInt(0)
            refundPayments.takeIf { it != null }?.apply {
                writeInt(1)
                writeInt(size)
                forEach {
                    it.writeToParcel(parcel, 0)
                }
            } ?: writeInt(0)
            preAuthorizationTransaction.takeIf { it != null }?.apply {
                writeInt(1)
                writeToParcel(parcel, 0)
            } ?: writeInt(0)
            // This is the last field written, and the creator reads it last.
            preAuthorizationSupplementTransaction.takeIf { it != null }?.apply {
                writeInt(1)
                writeToParcel(parcel, 0)
            } ?: writeInt(0)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CardTerminalPreAuthorizationSupplementPayment> = SupplementPaymentCreator()
    }
}
