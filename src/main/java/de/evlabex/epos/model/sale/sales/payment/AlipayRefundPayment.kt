package de.evlabex.epos.model.sale.sales.payment

import android.os.Parcel
import android.os.Parcelable
import de.evlabex.epos.model.user.User
import java.math.BigDecimal
import org.threeten.bp.LocalDateTime
import org.threeten.bp.OffsetDateTime

/**
 * Representation of refund payment that was processed over Alipay
 * @property id unique Id of payment assigned by system
 * @property amount total amount of payment
 * @property alipayTransId           Alipay unique transaction id
 * @property merchantName            Name of merchant
 * @property terminalId              ID of terminal
 * @property alipayConsumerAccountId Unique ID of consumer at Alipay
 * @property alipayBuyerLoginId Globally unique identifier for a buyer's Alipay wallet
 * @property alipayPayTime Date-time of payment.
 * @property exchangeRate the foreign exchange rate between the merchant's transaction currency and CNY.
 * @property transAmountCny Total amount of payment in CNY.
 * @property refundExchangeRate the foreign exchange rate between the merchant's transaction currency and CNY.
 * @property refundAmountCny Total amount of payment in CNY.
 */
data class AlipayRefundPayment(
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
        override val alipayConsumerAccountId: String?= null,
        val refundExchangeRate: BigDecimal? = null,
        val refundAmountCny: BigDecimal? = null,
        val refundedAlipayPayment: PaymentRef? = null
) : AlipayPayment, RefundPayment {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Fields are written by position with no keys, so this order must match the reads in
     * createFromParcel exactly. Adding, removing or moving one field on only one side shifts every
     * later read.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        // A primitive long can't hold null, so an int flag (1 present, 0 absent) comes first. The
        // reader treats any non-zero flag as present.
        if (version != null) {
            parcel.writeInt(1)
            parcel.writeLong(version)
        } else {
            parcel.writeInt(0)
        }

        // Stored by enum name, so renaming a PaymentStatus constant makes valueOf throw when
        // reading a parcel written under the old name.
        if (status != null) {
            parcel.writeInt(1)
            parcel.writeString(status.name)
        } else {
            parcel.writeInt(0)
        }

        // writeSerializable accepts null and readSerializable returns it, so these nullable values
        // need no presence flag.
        parcel.writeSerializable(amount)
        parcel.writeSerializable(processedByGateway)
        parcel.writeSerializable(lastUpdated)
        parcel.writeSerializable(initialized)

        // Same presence flag as for version. Without it the reader couldn't tell whether a nested
        // User follows.
        if (user != null) {
            parcel.writeInt(1)
            user.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }

        parcel.writeString(message)
        parcel.writeString(gatewayReference)
        parcel.writeSerializable(alipayPayTime)
        parcel.writeString(alipayTransId)
        parcel.writeString(alipayBuyerLoginId)
        parcel.writeSerializable(exchangeRate)
        parcel.writeSerializable(transAmountCny)
        parcel.writeString(merchantName)
        parcel.writeString(terminalId)
        parcel.writeString(alipayConsumerAccountId)
        parcel.writeSerializable(refundExchangeRate)
        parcel.writeSerializable(refundAmountCny)

        // Written last, so it must stay the last value read.
        if (refundedAlipayPayment != null) {
            parcel.writeInt(1)
            refundedAlipayPayment.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
    }

    companion object CREATOR : Parcelable.Creator<AlipayRefundPayment> {
        override fun createFromParcel(parcel: Parcel): AlipayRefundPayment {
            // Values are passed to the constructor by position, so each read must line up with
            // both the write order and the parameter order. For example, amount is the fourth
            // value written and the fourth parameter.
            return AlipayRefundPayment(parcel.readString(),
                    if (parcel.readInt() != 0) parcel.readLong() else null,
                    if (parcel.readInt() != 0) PaymentStatus.valueOf(parcel.readString()!!) else null,
                    parcel.readSerializable() as BigDecimal?,
                    parcel.readSerializable() as OffsetDateTime?,
                    parcel.readSerializable() as OffsetDateTime?,
                    parcel.readSerializable() as OffsetDateTime?,
                    if (parcel.readInt() != 0) {
                        User.CREATOR.createFromParcel(parcel)
                    } else {
                        null
                    },
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readSerializable() as LocalDateTime?,
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readSerializable() as BigDecimal?,
                    parcel.readSerializable() as BigDecimal?,
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readSerializable() as BigDecimal? ,
                    parcel.readSerializable() as BigDecimal? ,

                    if (parcel.readInt() != 0) {
                        PaymentRef.CREATOR.createFromParcel(parcel)
                    } else {
                        null
                    })
        }

        override fun newArray(size: Int): Array<AlipayRefundPayment?> {
            return arrayOfNulls(size)
        }
    }
}
