/*
 * Holds a WeChat refund payment and lets Android pass it between components as a Parcelable.
 * writeToParcel writes every field in a fixed order, and CREATOR.createFromParcel reads them back
 * in that same order. Both sides must change together, because reading out of order shifts every
 * later field. Nullable Long, enum and nested parcelable values get an int flag first, while
 * strings and serializable values carry their own null marker.
 */
package de.evlabex.epos.model.sale.sales.payment

import android.os.Parcel
import android.os.Parcelable
import de.evlabex.epos.model.user.User
import java.math.BigDecimal
import org.threeten.bp.LocalDateTime
import org.threeten.bp.OffsetDateTime

/**
 * Every property defaults to null, so an empty instance writes only null markers and zero flags;
 * refundedWechatPayment is the only property not taken from the interfaces.
 */
data class WechatRefundPayment(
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
	val refundedWechatPayment: PaymentRef? = null
): RefundPayment, WechatPayment {
	companion object CREATOR : Parcelable.Creator<WechatRefundPayment> {
		override fun createFromParcel(parcel: Parcel): WechatRefundPayment {
			// Argument order mirrors writeToParcel; for example, a status flag of 0 means no name
			// string follows, so the next read is amount.
			return WechatRefundPayment(
				id = parcel.readString(),
				version = if (parcel.readInt() != 0) parcel.readLong() else null,
				status = if (parcel.readInt() != 0) PaymentStatus.valueOf(parcel.readString()!!) else null,
				amount = parcel.readSerializable() as BigDecimal?,
				processedByGateway = parcel.readSerializable() as OffsetDateTime?,
				lastUpdated = parcel.readSerializable() as OffsetDateTime?,
				initialized = parcel.readSerializable() as OffsetDateTime?,
				user = if (parcel.readInt() != 0) User.CREATOR.createFromParcel(parcel) else null,
				message = parcel.readString(),
				gatewayReference = parcel.readString(),
				wechatProviderTransactionId = parcel.readString(),
				wechatRate = parcel.readSerializable() as BigDecimal?,
				wechatSubMchId = parcel.readString(),
				wechatDeviceInfo = parcel.readString(),
				wechatCashFee = parcel.readSerializable() as BigDecimal?,
				wechatTimeEnd = parcel.readSerializable() as LocalDateTime?,
				refundedWechatPayment = if (parcel.readInt() != 0) PaymentRef.CREATOR.createFromParcel(parcel) else null
			)
		}

		/**
		 * Gives the platform an all-null array to fill when a list of these is unparcelled.
		 */
		override fun newArray(size: Int): Array<WechatRefundPayment?> {
			return arrayOfNulls(size)
		}

	}

	override fun describeContents(): Int {
		// Zero means the parcel holds no special objects such as file descriptors.
		return 0
	}

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeString(id)

		// nullable values are prefixed with a presence flag
		val version = this.version
		if (version != null) {
			parcel.writeInt(1)
			parcel.writeLong(version)
		} else {
			parcel.writeInt(0)
		}

		val status = this.status
		if (status != null) {
			parcel.writeInt(1)
			// The enum goes by name, and valueOf on the reading side throws if the name is not a
			// current constant.
			parcel.writeString(status.name)
		} else {
			parcel.writeInt(0)
		}

		// writeSerializable and writeString record null themselves, so these fields need no
		// presence flag.
		parcel.writeSerializable(amount)
		parcel.writeSerializable(processedByGateway)
		parcel.writeSerializable(lastUpdated)
		parcel.writeSerializable(initialized)
		val user = this.user
		if (user != null) {
			parcel.writeInt(1)
			// The nested User is written inline right after its flag, and User.CREATOR reads it
			// back from that same position.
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
		// A local copy lets the null check smart-cast; this last field ends the parcel layout.
		val refundedWechatPayment = this.refundedWechatPayment
		if (refundedWechatPayment != null) {
			parcel.writeInt(1)
			refundedWechatPayment.writeToParcel(parcel, 0)
		} else {
			parcel.writeInt(0)
		}
	}
}
