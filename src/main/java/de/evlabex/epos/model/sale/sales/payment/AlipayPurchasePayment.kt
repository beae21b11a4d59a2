/*
 * Carries an Alipay purchase payment as an immutable value and lets Android pass it between
 * components through a Parcel. writeToParcel flattens the fields in a fixed order, and CREATOR
 * rebuilds an instance by reading them back in that same order. Strings go in directly, while the
 * nullable number, enum and User fields are preceded by an int flag of 1 or 0 so the reader knows
 * whether a value follows.
 */
package de.evlabex.epos.model.sale.sales.payment

import android.os.Parcel
import android.os.Parcelable
import de.evlabex.epos.model.user.User
import java.math.BigDecimal
import org.threeten.bp.LocalDateTime
import org.threeten.bp.OffsetDateTime

/**
 * All fields marked override come from AlipayPayment or PurchasePayment; only paymentBarcodeId and
 * notifyCallbackUrl are declared here alone.
 */
data class AlipayPurchasePayment(
	override val id: String? = null,

	/**
	 * Payment's version.
	 */
	override val version: Long? = null,

	/**
	 * Status represents the state of this payment.
	 */
	override val status: PaymentStatus? = null,

	/**
	 * The amount of the payment.
	 */
	override val amount: BigDecimal? = null,

	/**
	 * Processed by gateway is the time which the financial service / gateway processed this payment.
	 */
	override val processedByGateway: OffsetDateTime? = null,

	/**
	 * Last updated (POI) date
	 */
	override val lastUpdated: OffsetDateTime? = null,

	/**
	 * Initialized (POI) date
	 */
	override val initialized: OffsetDateTime? = null,

	override val user: User? = null,

	/**
	 * Information about this payment.
	 */
	override val message: String? = null,

	/**
	 * The gateway reference id for this payment.
	 */
	override val gatewayReference: String? = null,

	override val alipayPayTime: LocalDateTime? = null,

	/**
	 *
	 * This stands for Alipay ID
	 */
	override val alipayTransId: String? = null,

	/**
	 *
	 * This stands for Alipay Login ID
	 */
	override val alipayBuyerLoginId: String? = null,

	override val exchangeRate: BigDecimal? = null,

	override val transAmountCny: BigDecimal? = null,

	override val merchantName: String? = null,

	override val terminalId: String? = null,

	override val alipayConsumerAccountId: String? = null,

	val paymentBarcodeId: String? = null,

	val notifyCallbackUrl: String? = null

) : AlipayPayment, PurchasePayment, Parcelable {

	/**
	 * Zero means the parcel carries no file descriptors.
	 */
	override fun describeContents() = 0

	/**
	 * The write order here must stay exactly in step with the read order in createFromParcel;
	 * adding, removing or reordering a field on one side only shifts every later read.
	 */
	override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
		writeString(id)
		// For example, a null version writes just 0, and the reader sees 0 and skips readLong.
		if (version != null) {
			writeInt(1)
			writeLong(version)
		} else {
			writeInt(0)
		}
		if (status != null) {
			writeInt(1)
			// The enum is stored by name, so renaming a PaymentStatus constant makes valueOf fail
			// on read.
			writeString(status.name)
		} else {
			writeInt(0)
		}
		// The amount and dates go through Java serialization, which accepts null without a flag.
		writeSerializable(amount)
		writeSerializable(processedByGateway)
		writeSerializable(lastUpdated)
		writeSerializable(initialized)
		if (user != null) {
			writeInt(1)
			// The User is written inline into this same parcel and read back through User.CREATOR.
			user.writeToParcel(this, 0)
		} else {
			writeInt(0)
		}
		// writeString takes null itself, so string fields need no presence flag.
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
		writeString(paymentBarcodeId)
		writeString(notifyCallbackUrl)
	}

	companion object {
		/**
		 * Android looks up Parcelable.Creator as a static field named CREATOR; JvmField exposes it
		 * that way.
		 */
		@JvmField
		val CREATOR: Parcelable.Creator<AlipayPurchasePayment> = object : Parcelable.Creator<AlipayPurchasePayment> {
			override fun createFromParcel(source: Parcel): AlipayPurchasePayment = AlipayPurchasePayment(
				source.readString(),
				if (source.readInt() != 0) source.readLong() else null,
				if (source.readInt() != 0) PaymentStatus.valueOf(source.readString()!!) else null,
				source.readSerializable() as BigDecimal?,
				source.readSerializable() as OffsetDateTime?,
				source.readSerializable() as OffsetDateTime?,
				source.readSerializable() as OffsetDateTime?,
				if (source.readInt() != 0) User.CREATOR.createFromParcel(source) else null,
				source.readString(),
				source.readString(),
				source.readSerializable() as LocalDateTime?,
				source.readString(),
				source.readString(),
				source.readSerializable() as BigDecimal?,
				source.readSerializable() as BigDecimal?,
				source.readString(),
				source.readString(),
				source.readString(),
				source.readString(),
				source.readString()
			)

			// Android uses this to build typed arrays when reading lists of these payments.
			override fun newArray(size: Int): Array<AlipayPurchasePayment?> = arrayOfNulls(size)
		}
	}
}
