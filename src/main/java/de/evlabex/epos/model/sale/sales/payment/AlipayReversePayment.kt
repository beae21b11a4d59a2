/*
 * Holds a reversal of an Alipay payment as an immutable value with Android Parcel support.
 * writeToParcel writes every field in a fixed order, and ParcelCreator.createFromParcel reads them
 * back in exactly that order. A field added, removed or moved in one must be changed the same way
 * in the other. Nullable longs, the status enum and nested parcelables are preceded by an int
 * flag, 1 for present and 0 for null, while strings and Serializable values carry their own null
 * marker.
 */
package de.evlabex.epos.model.sale.sales.payment

import android.os.Parcel
import android.os.Parcelable
import de.evlabex.epos.model.user.User
import java.math.BigDecimal
import org.threeten.bp.LocalDateTime
import org.threeten.bp.OffsetDateTime

data class AlipayReversePayment(
        override val id: String? = null,
        override val version: Long? = null,
        override val status: PaymentStatus? = null,
        override val amount: BigDecimal? = null,
        override val processedByGateway: OffsetDateTime? = null,
        override val lastUpdated: OffsetDateTime? = null,
        override val initialized: OffsetDateTime? = null,
        override val user: User? = null,
        override val message: String? = null,
        override val gatewayReference: String? = null,
        override val alipayPayTime: LocalDateTime? = null,
        override val alipayTransId: String? = null,
        override val alipayBuyerLoginId: String? = null,
        override val exchangeRate: BigDecimal? = null,
        override val transAmountCny: BigDecimal? = null,
        override val merchantName: String? = null,
        override val terminalId: String? = null,
        override val alipayConsumerAccountId: String? = null,
        val reversedAlipayPayment: PaymentRef? = null,
        val alipayCancelTime: String? = null
) : AlipayPayment, ReversePayment, Parcelable {
    companion object {
        @JvmField
        val CREATOR = ParcelCreator()
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeString(id)
        // writeLong cannot express null, so this flag tells createFromParcel whether a long
        // follows.
        if (version != null) {
            writeInt(1)
            writeLong(version)
        } else {
            writeInt(0)
        }
        if (status != null) {
            writeInt(1)
            // The status travels by its enum name, and valueOf on the reading side throws if the
            // name matches no PaymentStatus constant.
            writeString(status.name)
        } else {
            writeInt(0)
        }
        // BigDecimal and the threeten date types go through writeSerializable, which also accepts
        // null, so these need no flag.
        writeSerializable(amount)
        writeSerializable(processedByGateway)
        writeSerializable(lastUpdated)
        writeSerializable(initialized)

        if (user != null) {
            writeInt(1)
            // The user is written inline with flags 0 and is read back directly with User.CREATOR
            // rather than through readParcelable.
            user.writeToParcel(this, 0)
        } else {
            writeInt(0)
        }

        writeString(message)
        writeString(gatewayReference)
        writeSerializable(alipayPayTime)
        writeString(alipayTransId)
        writeString(alipayBuyerLoginId)
        writeSerializable(exchangeRate)
        writeSerializable(transAmountCny)
        writeString(merchantName)
        writeString(terminalId)
        writeString(alipayConsumerAccountId)

        if (reversedAlipayPayment != null) {
            writeInt(1)
            reversedAlipayPayment.writeToParcel(this, 0)
        } else {
            writeInt(0)
        }

        // Unlike alipayPayTime, the cancel time is kept as a plain string.
        writeString(alipayCancelTime)
    }

    class ParcelCreator : Parcelable.Creator<AlipayReversePayment> {
        override fun createFromParcel(parcel: Parcel): AlipayReversePayment = with(parcel) {
            // Arguments are positional and follow the write order, so the third value read is the
            // status flag and then its name.
            AlipayReversePayment(
                    readString(),
                    if (readInt() != 0) readLong() else null,
                    if (readInt() != 0) PaymentStatus.valueOf(readString()!!) else null,
                    readSerializable() as BigDecimal?,
                    readSerializable() as OffsetDateTime?,
                    readSerializable() as OffsetDateTime?,
                    readSerializable() as OffsetDateTime?,
                    if (readInt() != 0) User.CREATOR.createFromParcel(parcel) else null,
                    readString(),
                    readString(),
                    readSerializable() as LocalDateTime?,
                    readString(),
                    readString(),
                    readSerializable() as BigDecimal?,
                    readSerializable() as BigDecimal?,
                    readString(),
                    readString(),
                    readString(),
                    if (readInt() != 0) PaymentRef.CREATOR.createFromParcel(parcel) else null,
                    readString()
            )
        }

        override fun newArray(size: Int): Array<AlipayReversePayment?> = arrayOfNulls(size)
    }
}
