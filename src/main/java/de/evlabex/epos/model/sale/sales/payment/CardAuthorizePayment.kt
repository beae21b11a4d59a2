/*
 * Holds a card authorization payment record and turns it into an Android Parcel and back.
 * writeToParcel writes the fields in a fixed order. An int flag comes before version, status,
 * user, gateway and each PaymentRef list: 1 means a value follows and 0 means null.
 * CREATOR.createFromParcel reads the fields in that same order, so adding or reordering a field
 * means changing both sides together. Strings and serializable values are written without a flag.
 */
package de.evlabex.epos.model.sale.sales.payment

import android.os.Parcel
import android.os.Parcelable
import de.evlabex.epos.model.gateway.Gateway
import de.evlabex.epos.model.user.User
import org.threeten.bp.OffsetDateTime
import java.math.BigDecimal

/**
 * Nullable fields let a partly filled payment exist. The list fields are mutable, so a holder can
 * change them after construction.
 */
data class CardAuthorizePayment(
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
        override val autoResolvePayments: MutableList<PaymentRef>? = null,
        override val reversalPayments: MutableList<PaymentRef>? = null,
        val cardHolderName: String? = null,
        val maskedCardNumber: String? = null,
        val capturePayments: MutableList<PaymentRef>? = null,
        val cardBrand: String? = null,
        override val refundPayments: MutableList<PaymentRef>? = null
): CardPayment, PaymentType {
    /**
     * Returns 0, marking no special objects such as file descriptors in the parcel.
     */
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        // A version of 7 is written as 1 then 7, and null is written as a single 0. The reader
        // checks this flag before reading the long.
        if (version != null) { dest.writeInt(1); dest.writeLong(version) } else dest.writeInt(0)
        // Status travels as its enum name. On read, valueOf throws IllegalArgumentException if the
        // name is not a PaymentStatus constant.
        if (status != null) { dest.writeInt(1); dest.writeString(status.name) } else dest.writeInt(0)
        // writeSerializable handles null itself, so the amount and the three timestamps need no
        // presence flag.
        dest.writeSerializable(amount)
        dest.writeSerializable(processedByGateway)
        dest.writeSerializable(lastUpdated)
        dest.writeSerializable(initialized)
        // The nested user is written inline and must be read back with User.CREATOR at the same
        // position.
        if (user != null) { dest.writeInt(1); user.writeToParcel(dest, 0) } else dest.writeInt(0)
        dest.writeString(message)
        if (gateway != null) { dest.writeInt(1); gateway.writeToParcel(dest, 0) } else dest.writeInt(0)
        dest.writeString(gatewayReference)
        dest.writeString(authorizationCode)
        // Two refs are written as 1, 2, ref, ref. An empty list is written as 1, 0 and null as 0,
        // so empty and null stay distinct after a round trip.
        autoResolvePayments?.let { dest.writeInt(1); dest.writeInt(it.size); it.forEach { it.writeToParcel(dest, 0) } } ?: dest.		writeInt(0)
        reversalPayments?.let { dest.writeInt(1); dest.writeInt(it.size); it.forEach { it.writeToParcel(dest, 0) } } ?: dest.		writeInt(0)
        dest.writeString(cardHolderName)
        dest.writeString(maskedCardNumber)
        capturePayments?.let { dest.writeInt(1); dest.writeInt(it.size); it.forEach { it.writeToParcel(dest, 0) } } ?: dest.		writeInt(0)
        dest.writeString(cardBrand)
        refundPayments?.let { dest.writeInt(1); dest.writeInt(it.size); it.forEach { it.writeToParcel(dest, 0) } } ?: dest.		writeInt(0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CardAuthorizePayment> = object: Parcelable.Creator<CardAuthorizePayment> {
            // Each read consumes exactly what the matching write produced; a mismatch shifts every
            // later field.
            override fun createFromParcel(source: Parcel): CardAuthorizePayment = CardAuthorizePayment(
					id = source.readString(),
					version = if (source.readInt() != 0) source.readLong() else null,
					status = if (source.readInt() != 0) PaymentStatus.valueOf(source.readString()!!) else null,
					amount = source.readSerializable() as BigDecimal?,
					processedByGateway = source.readSerializable() as OffsetDateTime?,
					lastUpdated = source.readSerializable() as OffsetDateTime?,
					initialized = source.readSerializable() as OffsetDateTime?,
					user = if (source.readInt() != 0) User.CREATOR.createFromParcel(source) else null,
					message = source.readString(),
					gateway = if (source.readInt() != 0) Gateway.CREATOR.createFromParcel(source) else null,
					gatewayReference = source.readString(),
					authorizationCode = source.readString(),
					autoResolvePayments = if (source.readInt() != 0) { val size = source.readInt(); var list = ArrayList<PaymentRef>(size); repeat(size) { list.add(PaymentRef.CREATOR.createFromParcel(source)) }; list } else null,
					reversalPayments = if (source.readInt() != 0) { val size = source.readInt(); var list = ArrayList<PaymentRef>(size); repeat(size) { list.add(PaymentRef.CREATOR.createFromParcel(source)) }; list } else null,
					cardHolderName = source.readString(),
					maskedCardNumber = source.readString(),
					capturePayments = if (source.readInt() != 0) { val size = source.readInt(); var list = ArrayList<PaymentRef>(size); repeat(size) { list.add(PaymentRef.CREATOR.createFromParcel(source)) }; list } else null,
					cardBrand = source.readString(),
					refundPayments = if (source.readInt() != 0) { val size = source.readInt(); var list = ArrayList<PaymentRef>(size); repeat(size) { list.add(PaymentRef.CREATOR.createFromParcel(source)) }; list } else null
			)
            // Returns a null-filled array for the Parcelable framework to populate.
            override fun newArray(size: Int): Array<CardAuthorizePayment?> = arrayOfNulls(size)
        }
    }

	/**
	 * Takes the paymentMethod implementation from CardPayment explicitly rather than from
	 * PaymentType.
	 */
	override val paymentMethod: de.evlabex.epos.model.sale.enums.PaymentMethod
		get() = super<CardPayment>.paymentMethod
	/**
	 * Every instance reports ANOTHER, whatever its field values.
	 */
	override val paymentType: de.evlabex.epos.model.sale.enums.PaymentType
		get() = de.evlabex.epos.model.sale.enums.PaymentType.ANOTHER
}
