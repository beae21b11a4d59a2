/*
 * Holds one WeChat purchase payment and lets Android pass it between components by flattening it
 * into a Parcel and rebuilding it. writeToParcel writes every field in a fixed order, and CREATOR
 * reads them back in exactly that order. Adding, removing or reordering a field therefore has to
 * be done in both places. The nullable Long, the status enum and the user are each preceded by an
 * int flag (1 present, 0 absent), while strings and serializable values carry null themselves.
 */
package de.evlabex.epos.model.sale.sales.payment

import android.os.Parcel
import android.os.Parcelable
import de.evlabex.epos.model.user.User
import java.math.BigDecimal
import org.threeten.bp.LocalDateTime
import org.threeten.bp.OffsetDateTime

/**
 * Every constructor parameter defaults to null, so an instance can be built from any subset of
 * fields; the last two are this class's own and do not override an interface member.
 */
data class WechatPurchasePayment(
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
        val paymentBarcodeId: String? = null,
        val notifyCallbackUrl: String? = null
) : PurchasePayment, WechatPayment, Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        // writeLong cannot carry null, so a flag comes first: version 3 writes 1 then 3, and a
        // null version writes only 0.
        if (version != null) {
            parcel.writeInt(1)
            parcel.writeLong(version)
        } else {
            parcel.writeInt(0)
        }
        if (status != null) {
            parcel.writeInt(1)
            // The status is stored by its constant name and restored with valueOf, which throws if
            // the name no longer exists in PaymentStatus.
            parcel.writeString(status.name)
        } else {
            parcel.writeInt(0)
        }
        // writeSerializable handles null on its own, so the BigDecimal and date values need no
        // presence flag.
        parcel.writeSerializable(amount)
        parcel.writeSerializable(processedByGateway)
        parcel.writeSerializable(lastUpdated)
        parcel.writeSerializable(initialized)
        if (user != null) {
            parcel.writeInt(1)
            // The user is written inline by its own writeToParcel, and User.CREATOR reads it back,
            // so those two must stay in step.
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
        parcel.writeString(paymentBarcodeId)
        parcel.writeString(notifyCallbackUrl)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<WechatPurchasePayment> {
            override fun createFromParcel(parcel: Parcel): WechatPurchasePayment {
                // The arguments are positional, so they must follow both the constructor's
                // parameter order and the write order.
                return WechatPurchasePayment(
                        parcel.readString(),
                        if (parcel.readInt() != 0) parcel.readLong() else null,
                        if (parcel.readInt() != 0) PaymentStatus.valueOf(parcel.readString()!!) else null,
                        parcel.readSerializable() as BigDecimal?,
                        parcel.readSerializable() as OffsetDateTime?,
                        parcel.readSerializable() as OffsetDateTime?,
                        parcel.readSerializable() as OffsetDateTime?,
                        if (parcel.readInt() != 0) User.CREATOR.createFromParcel(parcel) else null,
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readSerializable() as BigDecimal?,
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readSerializable() as BigDecimal?,
                        parcel.readSerializable() as LocalDateTime?,
                        parcel.readString(),
                        parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<WechatPurchasePayment?> {
                return arrayOfNulls(size)
            }
        }
    }
}
