/*
 * Holds a WeChat payment record with a reference to another payment, and lets Android pass it
 * between components as a Parcelable. writeToParcel flattens every field in a fixed order, and
 * ParcelCreator, exposed through CREATOR, rebuilds the object by reading that same order back, so
 * both must change together. Nullable values that a Parcel cannot mark as null on its own are
 * preceded by an int flag, 1 when present and 0 when absent.
 */
package de.evlabex.epos.model.sale.sales.payment

import android.os.Parcel
import android.os.Parcelable
import de.evlabex.epos.model.user.User
import java.math.BigDecimal
import org.threeten.bp.LocalDateTime
import org.threeten.bp.OffsetDateTime

data class WechatAutoResolvePayment(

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
        override val wechatDeviceInfo: String? = null,
        override val wechatCashFee: BigDecimal? = null,
        override val wechatTimeEnd: LocalDateTime? = null,

        val autoResolvablePayment: PaymentRef? = null
) : PaymentType, WechatPayment {

    /**
     * Reported as ANOTHER regardless of field values, while the payment method inherited from
     * WechatPayment stays WECHAT.
     */
    override val paymentType: de.evlabex.epos.model.sale.enums.PaymentType
        get() = de.evlabex.epos.model.sale.enums.PaymentType.ANOTHER

    class ParcelCreator : Parcelable.Creator<WechatAutoResolvePayment> {
        /**
         * Each read mirrors one write in writeToParcel; reading a field out of order shifts every
         * later value and breaks the casts.
         */
        override fun createFromParcel(parcel: Parcel) = WechatAutoResolvePayment(
                parcel.readString(),
                if (parcel.readInt() != 0) parcel.readLong() else null,
                if (parcel.readInt() != 0) PaymentStatus.valueOf(parcel.readString()!!) else null,
                parcel.readSerializable() as BigDecimal?,
                parcel.readSerializable() as OffsetDateTime?,
                parcel.readSerializable() as OffsetDateTime?,
                parcel.readSerializable() as OffsetDateTime?,
                if (parcel.readInt() != 0) User.CREATOR.createFromParcel(parcel) as User else null,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readSerializable() as BigDecimal?,
                parcel.readString(),
                parcel.readString(),
                parcel.readSerializable() as BigDecimal?,
                parcel.readSerializable() as LocalDateTime?,
                if (parcel.readInt() != 0) PaymentRef.CREATOR.createFromParcel(parcel) as PaymentRef else null
        )

        override fun newArray(size: Int): Array<WechatAutoResolvePayment?> = arrayOfNulls(size)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // writeString accepts null itself, so id needs no presence flag.
        parcel.writeString(id)
        // A Parcel long has no null form, hence the flag: version 5 is written as int 1 then long
        // 5, while null is written as int 0 alone.
        if (version != null) {
            parcel.writeInt(1)
            parcel.writeLong(version)
        } else {
            parcel.writeInt(0)
        }
        if (status != null) {
            parcel.writeInt(1)
            parcel.writeString(status.name)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeSerializable(amount)
        parcel.writeSerializable(processedByGateway)
        parcel.writeSerializable(lastUpdated)
        parcel.writeSerializable(initialized)
        if (user != null) {
            parcel.writeInt(1)
            user.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(message)
        parcel.writeString(gatewayReference)
        parcel.writeString(wechatProviderTransactionId)
        parcel.writeSerializable(wechatRate)
        parcel.writeString(wechatSubMchId)
        parcel.writeString(wechatDeviceInfo)
        parcel.writeSerializable(wechatCashFee)
        parcel.writeSerializable(wechatTimeEnd)
        // The nested reference is written with flags 0 right after its presence flag, matching the
        // PaymentRef.CREATOR call in createFromParcel.
        if (autoResolvablePayment != null) {
            parcel.writeInt(1)
            autoResolvablePayment.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<WechatAutoResolvePayment> = ParcelCreator()
    }
}
