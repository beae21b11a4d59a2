/*
 * Holds a WeChat reverse payment as an immutable value and moves it across Android process and
 * component boundaries as a Parcelable. writeToParcel flattens each field in a fixed order, and
 * ParcelCreator.createFromParcel reads them back in that same order to rebuild the object.
 * Nullable values either carry an int presence flag or go through writeSerializable, which records
 * null itself. Any change to the field list must be made identically in both methods.
 */
package de.evlabex.epos.model.sale.sales.payment

import android.os.Parcel
import android.os.Parcelable
import de.evlabex.epos.model.sale.enums.PaymentMethod
import de.evlabex.epos.model.sale.enums.PaymentType
import de.evlabex.epos.model.user.User
import java.math.BigDecimal
import org.threeten.bp.LocalDateTime
import org.threeten.bp.OffsetDateTime

data class WechatReversePayment(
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
    override val wechatProviderTransactionId: String? = null,
    override val wechatRate: BigDecimal? = null,
    override val wechatSubMchId: String? = null,
    override val wechatDeviceInfo:String? = null,
    override val wechatCashFee: BigDecimal? = null,
    override val wechatTimeEnd: LocalDateTime? = null
) : ReversePayment, WechatPayment {

    /**
     * Takes the payment method from WechatPayment's implementation, while the payment type below
     * comes from ReversePayment.
     */
    override val paymentMethod: PaymentMethod
        get() = super<WechatPayment>.paymentMethod
    override val paymentType: PaymentType
        get() = super<ReversePayment>.paymentType

    /**
     * Zero means the parcel contains no file descriptors.
     */
    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, i: Int) = parcel.run {
        writeString(id)
        // Presence flag: 1 followed by the value, or a lone 0 for null, so the reader knows
        // whether to read the value.
        if (version != null) {
            writeInt(1)
            writeLong(version)
        } else {
            writeInt(0)
        }
        if (status != null) {
            writeInt(1)
            // The status is stored by its enum name and restored with valueOf, so renaming a
            // constant breaks older parcels.
            writeString(status.name)
        } else {
            writeInt(0)
        }
        // writeSerializable records null itself, so these fields need no presence flag.
        writeSerializable(amount)
        writeSerializable(processedByGateway)
        writeSerializable(lastUpdated)
        writeSerializable(initialized)
        if (user != null) {
            writeInt(1)
            // The user is written inline and read back with User.CREATOR, so both sides must keep
            // this position.
            user.writeToParcel(this, 0)
        } else {
            writeInt(0)
        }
        writeString(message)
        writeString(gatewayReference)
        writeString(wechatProviderTransactionId)
        writeSerializable(wechatRate)
        writeString(wechatSubMchId)
        writeString(wechatDeviceInfo)
        writeSerializable(wechatCashFee)
        writeSerializable(wechatTimeEnd)
    }

    class ParcelCreator : Parcelable.Creator<WechatReversePayment> {
        override fun newArray(size: Int): Array<WechatReversePayment?> {
            return arrayOfNulls(size)
        }

        override fun createFromParcel(parcel: Parcel) = parcel.run {
            WechatReversePayment(
                readString(),
                if (readInt() != 0) {
                    readLong()
                } else {
                    null
                },
                if (readInt() != 0) {
                    PaymentStatus.valueOf(readString()!!)
                } else {
                    null
                },
                readSerializable() as BigDecimal?,
                readSerializable() as OffsetDateTime?,
                readSerializable() as OffsetDateTime?,
                readSerializable() as OffsetDateTime?,
                if (readInt() != 0) User.CREATOR.createFromParcel(this) else null,
                readString(),
                readString(), //gatewayReference
                readString(), //wechatProviderTransactionId
                readSerializable() as BigDecimal?, //wechatRate
                readString(), //wechatSubMchId
                readString(), //wechatDeviceInfo
                readSerializable() as BigDecimal?, //wechatCashFee
                readSerializable() as LocalDateTime? //wechatTimeEnd
            )
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<WechatReversePayment> = ParcelCreator()
    }

}
