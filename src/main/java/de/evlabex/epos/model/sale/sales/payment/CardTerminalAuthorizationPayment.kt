/*
 * Holds the record of a card payment authorized at a terminal and lets Android pass it between
 * components as a Parcelable. writeToParcel flattens every property into the Parcel in one fixed
 * sequence. The nested ParcelCreator, published as CREATOR, rebuilds the object by reading values
 * back in exactly that sequence. Any field added, removed or reordered must be changed on both
 * sides at once, or every later value is read from the wrong position.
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
 * Every property is nullable and defaults to null, so callers can construct any subset, and the
 * data class supplies equals, hashCode and copy over all of them. The properties marked override
 * are declared by the implemented payment interfaces; the rest are specific to card-terminal
 * payments.
 */
data class CardTerminalAuthorizationPayment(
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
        override val capturePayments: List<PaymentRef>? = null,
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
        val pinVerificationMethod: TransactionMode? = null
) : CardPayment, TerminalAuthorizationPayment {
    companion object {
        /**
         * JvmField exposes CREATOR as a public static field, which is where Android's Parcel
         * machinery looks for the creator when it unmarshals this type by class.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<CardTerminalAuthorizationPayment> = ParcelCreator()
    }

    // Returning 0 reports that no file descriptors are carried in the flattened form.
    override fun describeContents(): Int {
        return 0
    }

    // The write order here is the whole wire format, with no field names or tags. The flags
    // argument is not consulted, and nested objects are always written with flags 0.
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.id)
        // Parcel has no nullable long, so a presence int comes first: version 5 becomes int 1 then
        // long 5, while null becomes a lone int 0.
        if (this.version != null) {
            dest.writeInt(1)
            dest.writeLong(this.version)
        } else {
            dest.writeInt(0)
        }
        // Enums travel by constant name and are read back with valueOf, so renaming a
        // PaymentStatus constant makes older parcels holding the old name fail with
        // IllegalArgumentException.
        if (this.status != null) {
            dest.writeInt(1)
            dest.writeString(this.status.name)
        } else {
            dest.writeInt(0)
        }
        // writeSerializable records null on its own, so these four fields need no presence flag.
        // BigDecimal and OffsetDateTime go through Java serialization here.
        dest.writeSerializable(this.amount)
        dest.writeSerializable(this.processedByGateway)
        dest.writeSerializable(this.lastUpdated)
        dest.writeSerializable(this.initialized)
        // The nested User is written inline after a presence flag and without a class name, so the
        // reader must call User.CREATOR directly rather than use a generic Parcelable read.
        if (this.user != null) {
            dest.writeInt(1)
            this.user.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }
        // writeString carries null natively, which is why the plain string fields here and below
        // have no flag.
        dest.writeString(this.message)
        if (this.gateway != null) {
            dest.writeInt(1)
            this.gateway.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }
        dest.writeString(this.gatewayReference)
        dest.writeString(this.authorizationCode)
        // Each list is written as a presence flag, then its size, then each PaymentRef inline. Two
        // refs give 1, 2, ref, ref; an empty list gives 1, 0; null gives only 0. The reader
        // therefore keeps an empty list distinct from null.
        if (this.autoResolvePayments != null) {
            dest.writeInt(1)
            dest.writeInt(this.autoResolvePayments.size)
            for (autoResolvePaymentsItem in this.autoResolvePayments) {
                autoResolvePaymentsItem.writeToParcel(dest, 0)
            }
        } else {
            dest.writeInt(0)
        }
        if (this.reversalPayments != null) {
            dest.writeInt(1)
            dest.writeInt(this.reversalPayments.size)
            for (reversalPaymentsItem in this.reversalPayments) {
                reversalPaymentsItem.writeToParcel(dest, 0)
            }
        } else {
            dest.writeInt(0)
        }
        if (this.refundPayments != null) {
            dest.writeInt(1)
            dest.writeInt(this.refundPayments.size)
            for (refundPaymentsItem in this.refundPayments) {
                refundPaymentsItem.writeToParcel(dest, 0)
            }
        } else {
            dest.writeInt(0)
        }
        if (this.capturePayments != null) {
            dest.writeInt(1)
            dest.writeInt(this.capturePayments.size)
            for (capturePaymentsItem in this.capturePayments) {
                capturePaymentsItem.writeToParcel(dest, 0)
            }
        } else {
            dest.writeInt(0)
        }
        // The card-specific fields start here, so anything new in the shared payment section must
        // be inserted before this point on both sides.
        dest.writeString(this.cardHolderName)
        dest.writeString(this.maskedCardNumber)
        // Terminal follows the same inline-with-flag pattern as user and gateway.
        if (this.terminal != null) {
            dest.writeInt(1)
            this.terminal.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }
        dest.writeString(this.posEntryMode)
        dest.writeString(this.aid)
        dest.writeString(this.applicationLabel)
        dest.writeString(this.cardBrand)
        dest.writeString(this.mid)
        dest.writeString(this.tid)
        dest.writeString(this.bdkId)
        dest.writeString(this.signatureImage)
        dest.writeString(this.emvData)
        dest.writeString(this.emvUpdateData)
        // Each nullable Boolean takes two ints: false becomes 1, 0; true becomes 1, 1; null
        // becomes a single 0.
        if (this.isDeclinedOffline != null) {
            dest.writeInt(1)
            dest.writeInt(if (this.isDeclinedOffline) 1 else 0)
        } else {
            dest.writeInt(0)
        }
        if (this.isApprovedOffline != null) {
            dest.writeInt(1)
            dest.writeInt(if (this.isApprovedOffline) 1 else 0)
        } else {
            dest.writeInt(0)
        }
        if (this.isPinVerified != null) {
            dest.writeInt(1)
            dest.writeInt(if (this.isPinVerified) 1 else 0)
        } else {
            dest.writeInt(0)
        }
        // The verification method is stored by enum name, as status is, and is subject to the same
        // renaming constraint.
        if (this.pinVerificationMethod != null) {
            dest.writeInt(1)
            dest.writeString(this.pinVerificationMethod.name)
        } else {
            dest.writeInt(0)
        }
    }

    // Kotlin evaluates named arguments in the order they are written at the call site, so the
    // textual order of the arguments below is the read order and must match writeToParcel line for
    // line.
    class ParcelCreator : Parcelable.Creator<CardTerminalAuthorizationPayment> {
        override fun createFromParcel(source: Parcel): CardTerminalAuthorizationPayment {
            return CardTerminalAuthorizationPayment(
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
                    autoResolvePayments = if (source.readInt() != 0) {
                        // The stored size both presizes the ArrayList and bounds the loop, so a
                        // size of 0 yields an empty list without reading any PaymentRef.
                        val capacity = source.readInt()
                        ArrayList<PaymentRef>(capacity).also {
                            for (i in 0 until capacity) {
                                it.add(PaymentRef.CREATOR.createFromParcel(source))
                            }
                        }
                    } else {
                        null
                    },
                    reversalPayments = if (source.readInt() != 0) {
                        val capacity = source.readInt()
                        ArrayList<PaymentRef>(capacity).also {
                            for (i in 0 until capacity) {
                                it.add(PaymentRef.CREATOR.createFromParcel(source))
                            }
                        }
                    } else {
                        null
                    },
                    refundPayments = if (source.readInt() != 0) {
                        val capacity = source.readInt()
                        ArrayList<PaymentRef>(capacity).also {
                            for (i in 0 until capacity) {
                                it.add(PaymentRef.CREATOR.createFromParcel(source))
                            }
                        }
                    } else {
                        null
                    },
                    capturePayments = if (source.readInt() != 0) {
                        val capacity = source.readInt()
                        ArrayList<PaymentRef>(capacity).also {
                            for (i in 0 until capacity) {
                                it.add(PaymentRef.CREATOR.createFromParcel(source))
                            }
                        }
                    } else {
                        null
                    },
                    cardHolderName = source.readString(),
                    maskedCardNumber = source.readString(),
                    terminal = if (source.readInt() != 0) Terminal.CREATOR.createFromParcel(source) else null,
                    posEntryMode = source.readString(),
                    aid = source.readString(),
                    applicationLabel = source.readString(),
                    cardBrand = source.readString(),
                    mid = source.readString(),
                    tid = source.readString(),
                    bdkId = source.readString(),
                    signatureImage = source.readString(),
                    emvData = source.readString(),
                    emvUpdateData = source.readString(),
                    isDeclinedOffline = if (source.readInt() != 0) source.readInt() != 0 else null,
                    isApprovedOffline = if (source.readInt() != 0) source.readInt() != 0 else null,
                    isPinVerified = if (source.readInt() != 0) source.readInt() != 0 else null,
                    pinVerificationMethod = if (source.readInt() != 0) TransactionMode.valueOf(source.readString()!!) else null
            )
        }

        /**
         * Supplies typed arrays for Parcel's array reads; every slot starts as null until it is
         * filled.
         */
        override fun newArray(size: Int): Array<CardTerminalAuthorizationPayment?> {
            return arrayOfNulls(size)
        }
    }
}
