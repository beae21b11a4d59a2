/*
 * Represents one card purchase payment, with its amount, status, gateway result, card and EMV
 * details, terminal and PIN checks, and turns it into and out of an Android Parcel. writeToParcel
 * writes every property in a fixed order, and CREATOR.createFromParcel reads them back in that
 * same order. It passes them by position to the constructor, so the constructor parameters, the
 * write order and the read order must all stay the same. Strings are written directly. Other
 * nullable values carry a leading 1 or 0 int that says whether a value follows.
 */
package de.evlabex.epos.model.sale.sales.payment

import android.os.Parcel
import android.os.Parcelable
import de.evlabex.epos.model.gateway.Gateway
import de.evlabex.epos.model.sale.response2.TransactionMode
import de.evlabex.epos.model.terminal.Terminal
import de.evlabex.epos.model.user.User
import java.math.BigDecimal
import org.threeten.bp.OffsetDateTime

/**
 * Every property defaults to null, so a payment can be built from any subset of fields. Data class
 * equality and copy cover all of these constructor properties.
 */
data class EftCardPurchasePayment(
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
    val cardHolderName: String? = null,
    val maskedCardNumber: String? = null,
    val terminal: Terminal? = null,
    val posEntryMode: String? = null,
    val aid: String? = null,
    val applicationLabel: String? = null,
    val cardBrand: String? = null,
    val mid: String? = null,
    val tid: String? = null,
    val bdkId: String? = null,
    val signatureImage: String? = null,
    val emvData: String? = null,
    val emvUpdateData: String? = null,
    val isDeclinedOffline: Boolean? = null,
    val isApprovedOffline: Boolean? = null,
    val isPinVerified: Boolean? = null,
    val pinVerificationMethod: TransactionMode? = null,
    val referenceId: String? = null,
    val reasonCode: String? = null,
    val notifyCallbackUrl: String? = null
) : EftCardPayment, PurchasePayment, Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<EftCardPurchasePayment> {
            override fun createFromParcel(source: Parcel): EftCardPurchasePayment {
                // Each argument consumes exactly what the matching write produced. For example,
                // version 5 was written as ints 1 then long 5 and is read back as 5. A null
                // version was written as a lone 0, so no long is read. One read out of order
                // shifts every later field.
                return EftCardPurchasePayment(
                    source.readString(),
                    if (source.readInt() != 0) source.readLong() else null,
                    if (source.readInt() != 0) PaymentStatus.valueOf(source.readString()!!) else null,
                    source.readSerializable() as BigDecimal?,
                    source.readSerializable() as OffsetDateTime?,
                    source.readSerializable() as OffsetDateTime?,
                    source.readSerializable() as OffsetDateTime?,
                    if (source.readInt() != 0) User.CREATOR.createFromParcel(source) as User else null,
                    source.readString(),
                    if (source.readInt() != 0) Gateway.CREATOR.createFromParcel(source) as Gateway else null,
                    source.readString(),
                    source.readString(),
                    if (source.readInt() != 0) source.readInt().let { size ->
                        ArrayList<PaymentRef>(size).apply {
                            // The list is read as the size int, then that many PaymentRef objects
                            // through PaymentRef.CREATOR. An empty list was written as 1 then 0,
                            // so it comes back as an empty list, not null.
                            repeat(size) { add(PaymentRef.CREATOR.createFromParcel(source) as PaymentRef) }
                        }
                    } else null,
                    if (source.readInt() != 0) source.readInt().let { size ->
                        ArrayList<PaymentRef>(size).apply {
                            repeat(size) { add(PaymentRef.CREATOR.createFromParcel(source) as PaymentRef) }
                        }
                    } else null,
                    if (source.readInt() != 0) source.readInt().let { size ->
                        ArrayList<PaymentRef>(size).apply {
                            repeat(size) { add(PaymentRef.CREATOR.createFromParcel(source) as PaymentRef) }
                        }
                    } else null,
                    source.readString(),
                    source.readString(),
                    if (source.readInt() != 0) Terminal.CREATOR.createFromParcel(source) as Terminal else null,
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    if (source.readInt() != 0) source.readInt() != 0 else null,
                    if (source.readInt() != 0) source.readInt() != 0 else null,
                    if (source.readInt() != 0) source.readInt() != 0 else null,
                    if (source.readInt() != 0) TransactionMode.valueOf(source.readString()!!) else null,
                    source.readString(),
                    source.readString(),
                    source.readString()
                )
            }

            override fun newArray(size: Int): Array<EftCardPurchasePayment?> {
                // Returns an array of the requested size with every slot null, for Parcel code
                // that reads arrays of this type.
                return arrayOfNulls(size)
            }
        }
    }

    // Zero declares that the parcel holds no special objects such as file descriptors.
    override fun describeContents() = 0
    // The flags argument is not used. Nested user, gateway, terminal and PaymentRef objects are
    // always written with flags 0.
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        if (version != null){
            dest.writeInt(1)
            dest.writeLong(version)
        } else
            dest.writeInt(0)
        if (status != null){
            dest.writeInt(1)
            // The enum is stored by its constant name. The reader restores it with valueOf, which
            // throws if that name no longer exists in PaymentStatus.
            dest.writeString(status.name)
        } else
            dest.writeInt(0)
        // writeSerializable accepts null, and the reader casts back to a nullable type. BigDecimal
        // and the OffsetDateTime values therefore need no presence flag.
        dest.writeSerializable(amount)
        dest.writeSerializable(processedByGateway)
        dest.writeSerializable(lastUpdated)
        dest.writeSerializable(initialized)
        if (user != null){
            dest.writeInt(1)
            // Only the user's own fields are written, not its class name. The reader must
            // therefore rebuild it with User.CREATOR rather than a generic lookup.
            user.writeToParcel(dest, 0)
        } else
            dest.writeInt(0)
        dest.writeString(message)
        if (gateway != null){
            dest.writeInt(1)
            gateway.writeToParcel(dest, 0)
        } else
            dest.writeInt(0)
        dest.writeString(gatewayReference)
        dest.writeString(authorizationCode)
        // The presence flag is kept separate from the size, so null and empty lists stay distinct.
        // A list of two is written as 1, 2 and then two PaymentRef bodies; null is a single 0.
        if (autoResolvePayments != null){
            dest.writeInt(1)
            dest.writeInt(autoResolvePayments.size)
            autoResolvePayments.forEach {
                it.writeToParcel(dest, 0)
            }
        } else
            dest.writeInt(0)
        if (reversalPayments != null){
            dest.writeInt(1)
            dest.writeInt(reversalPayments.size)
            reversalPayments.forEach {
                it.writeToParcel(dest, 0)
            }
        } else
            dest.writeInt(0)
        if (refundPayments != null){
            dest.writeInt(1)
            dest.writeInt(refundPayments.size)
            refundPayments.forEach {
                it.writeToParcel(dest, 0)
            }
        } else
            dest.writeInt(0)
        dest.writeString(cardHolderName)
        dest.writeString(maskedCardNumber)
        if (terminal != null) {
            dest.writeInt(1)
            // Written in the same flagged, nested form as user and gateway. The reader restores it
            // through Terminal.CREATOR.
            terminal.writeToParcel(dest, 0)
        } else
            dest.writeInt(0)
        dest.writeString(posEntryMode)
        dest.writeString(aid)
        dest.writeString(applicationLabel)
        dest.writeString(cardBrand)
        dest.writeString(mid)
        dest.writeString(tid)
        dest.writeString(bdkId)
        dest.writeString(signatureImage)
        dest.writeString(emvData)
        dest.writeString(emvUpdateData)
        if (isDeclinedOffline != null) {
            dest.writeInt(1)
            // A nullable Boolean takes two ints, a presence flag and then a value: true becomes
            // 1,1, false becomes 1,0 and null becomes a single 0. The reader turns any nonzero
            // value int back into true.
            dest.writeInt(if (isDeclinedOffline) 1 else 0)
        } else
            dest.writeInt(0)
        if (isApprovedOffline != null) {
            dest.writeInt(1)
            dest.writeInt(if (isApprovedOffline) 1 else 0)
        } else
            dest.writeInt(0)
        if (isPinVerified != null) {
            dest.writeInt(1)
            dest.writeInt(if (isPinVerified) 1 else 0)
        } else
            dest.writeInt(0)
        if (pinVerificationMethod != null) {
            dest.writeInt(1)
            // Stored by name like status, and read back with TransactionMode.valueOf. Renaming a
            // constant breaks reading values written under the old name.
            dest.writeString(pinVerificationMethod.name)
        } else
            dest.writeInt(0)
        dest.writeString(referenceId)
        dest.writeString(reasonCode)
        // These three strings are the last values written. They must also stay the last
        // constructor arguments read in createFromParcel.
        dest.writeString(notifyCallbackUrl)
    }
}
