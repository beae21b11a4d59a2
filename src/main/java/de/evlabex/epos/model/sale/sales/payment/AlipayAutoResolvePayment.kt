/*
 * Carries one Alipay payment record and flattens it into an Android Parcel so it can pass between
 * components. writeToParcel writes the fields in a fixed order, and the CREATOR in the companion
 * reads them back in that same order, so the two lists must stay aligned field by field. Nullable
 * longs, enums and nested parcelable objects are preceded by a 1 or 0 presence flag, while strings
 * and serializable values carry their own null marker.
 */
package de.evlabex.epos.model.sale.sales.payment

import android.os.Parcel
import android.os.Parcelable
import de.evlabex.epos.model.user.User
import java.math.BigDecimal
import org.threeten.bp.LocalDateTime
import org.threeten.bp.OffsetDateTime

/**
 * Every property defaults to null, so an empty instance is valid; paymentMethod comes from the
 * AlipayPayment default getter, giving ALIPAY.
 */
data class AlipayAutoResolvePayment(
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
    override val gatewayReference: String? = null,
    override val alipayPayTime: LocalDateTime? = null,
    override val alipayTransId: String? = null,
    override val alipayBuyerLoginId: String? = null,
    override val exchangeRate: BigDecimal? = null,
    override val transAmountCny: BigDecimal? = null,
    override val merchantName: String? = null,
    override val terminalId: String? = null,
    override val alipayConsumerAccountId: String? = null
) : AlipayPayment, PaymentType {

    /**
     * Always the constant ANOTHER, regardless of any field value.
     */
    override val paymentType: de.evlabex.epos.model.sale.enums.PaymentType
        get() = de.evlabex.epos.model.sale.enums.PaymentType.ANOTHER

    /**
     * Zero because the parcel holds no file descriptors or other special objects.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeString(id)
            // writeLong cannot take null, so a flag goes first: version 5 writes 1 and then 5,
            // while null writes only 0.
            if (version != null) {
                writeInt(1)
                writeLong(version)
            } else {
                writeInt(0)
            }
            if (status != null) {
                writeInt(1)
                // Stored by constant name; reading uses valueOf, which throws if the name is no
                // longer in PaymentStatus.
                writeString(status.name)
            } else {
                writeInt(0)
            }
            // writeSerializable accepts null directly, so these values need no presence flag.
            writeSerializable(amount)
            writeSerializable(processedByGateway)
            writeSerializable(lastUpdated)
            writeSerializable(initialized)
            if (user != null) {
                writeInt(1)
                // The nested object is written inline into the same parcel and is read back by
                // User.CREATOR.
                user.writeToParcel(parcel, 0)
            } else {
                writeInt(0)
            }
            writeString(message)
            if (autoResolvablePayment != null) {
                writeInt(1)
                autoResolvablePayment.writeToParcel(parcel, 0)
            } else {
                writeInt(0)
            }
            writeString(gatewayReference)
            writeSerializable(alipayPayTime)
            writeString(alipayTransId)
            writeString(alipayBuyerLoginId)
            writeSerializable(exchangeRate)
            writeSerializable(transAmountCny)
            writeString(merchantName)
            writeString(terminalId)
            writeString(alipayConsumerAccountId)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<AlipayAutoResolvePayment> {
            // Each read must mirror the write order; the flag ints are consumed before their
            // values, so a skipped flag shifts every later field.
            override fun createFromParcel(parcel: Parcel): AlipayAutoResolvePayment {
                return AlipayAutoResolvePayment(
                    id = parcel.readString(),
                    version = if (parcel.readInt() != 0) parcel.readLong() else null,
                    status = if (parcel.readInt() != 0) PaymentStatus.valueOf(parcel.readString()!!) else null,
                    amount = parcel.readSerializable() as BigDecimal?,
                    processedByGateway = parcel.readSerializable() as OffsetDateTime?,
                    lastUpdated = parcel.readSerializable() as OffsetDateTime?,
                    initialized = parcel.readSerializable() as OffsetDateTime?,
                    user = if (parcel.readInt() != 0) User.CREATOR.createFromParcel(parcel) else null,
                    message = parcel.readString(),
                    autoResolvablePayment = if (parcel.readInt() != 0) PaymentRef.CREATOR.createFromParcel(parcel) else null,
                    gatewayReference = parcel.readString(),
                    alipayPayTime = parcel.readSerializable() as LocalDateTime?,
                    alipayTransId = parcel.readString(),
                    alipayBuyerLoginId = parcel.readString(),
                    exchangeRate = parcel.readSerializable() as BigDecimal?,
                    transAmountCny = parcel.readSerializable() as BigDecimal?,
                    merchantName = parcel.readString(),
                    terminalId = parcel.readString(),
                    alipayConsumerAccountId = parcel.readString()
                )
            }

            // Used by the framework for typed arrays; every slot starts as null.
            override fun newArray(size: Int): Array<AlipayAutoResolvePayment?> {
                return arrayOfNulls(size)
            }
        }
    }
}
