/*
 * Holds a card-terminal pre-authorization payment and converts it to and from an Android Parcel so
 * it can be passed between components. writeToParcel writes every constructor property in
 * declaration order, and ParcelCreator.createFromParcel reads them back positionally in that same
 * order. Because of this, any field added, removed or reordered must change both methods together.
 * Nullable non-string values carry an int presence flag, strings rely on Parcel's own null
 * encoding, and the amount and timestamps are Java-serialized. CREATOR exposes the creator where
 * the Parcelable framework looks for it.
 */
package de.evlabex.epos.model.sale.sales.payment

import android.os.Parcel
import android.os.Parcelable
import de.evlabex.epos.model.gateway.Gateway
import de.evlabex.epos.model.sale.response2.TransactionMode
import de.evlabex.epos.model.terminal.Terminal
import de.evlabex.epos.model.user.User
import org.threeten.bp.OffsetDateTime
import java.math.BigDecimal

/**
 * Every property defaults to null, so a partially known payment can be built with named arguments;
 * the overridden properties are required by CardPayment or TerminalPreAuthorizationPayment.
 */
data class CardTerminalPreAuthorizationPayment(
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
) : CardPayment, TerminalPreAuthorizationPayment {

    // Returns 0 because no file descriptors are written into the parcel.
    override fun describeContents(): Int = 0

    // Nullable non-string values are preceded by a presence flag (1 = present, 0 = null)
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // writeString encodes null by itself, so string fields need no presence flag.
        dest.writeString(id)
        if (version != null) {
            dest.writeInt(1)
            // A version of 7 is written as the ints 1 then the long 7, while null is written as a
            // single 0; the reader checks the flag before reading a long.
            dest.writeLong(version)
        } else {
            dest.writeInt(0)
        }
        if (status != null) {
            dest.writeInt(1)
            // The enum is stored by its constant name and rebuilt with valueOf, which throws if
            // the name no longer exists in PaymentStatus.
            dest.writeString(status.name)
        } else {
            dest.writeInt(0)
        }
        // writeSerializable handles null itself, so BigDecimal and the three OffsetDateTime values
        // need no flag; they are read back with readSerializable and a cast.
        dest.writeSerializable(amount)
        dest.writeSerializable(processedByGateway)
        dest.writeSerializable(lastUpdated)
        dest.writeSerializable(initialized)
        if (user != null) {
            dest.writeInt(1)
            // The nested object is written inline with no class name, which is why the reader can
            // call User.CREATOR directly after seeing the flag.
            user.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }
        dest.writeString(message)
        if (gateway != null) {
            dest.writeInt(1)
            gateway.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }
        dest.writeString(gatewayReference)
        dest.writeString(authorizationCode)
        if (autoResolvePayments != null) {
            dest.writeInt(1)
            // Each list is written as flag, size, then its elements; two refs give 1, 2, ref, ref,
            // an empty list gives 1, 0, and null gives only 0, so empty and null survive the round
            // trip as different values.
            dest.writeInt(autoResolvePayments.size)
            autoResolvePayments.forEach {
                it.writeToParcel(dest, 0)
            }
        } else {
            dest.writeInt(0)
        }
        if (reversalPayments != null) {
            dest.writeInt(1)
            dest.writeInt(reversalPayments.size)
            reversalPayments.forEach {
                it.writeToParcel(dest, 0)
            }
        } else {
            dest.writeInt(0)
        }
        if (refundPayments != null) {
            dest.writeInt(1)
            dest.writeInt(refundPayments.size)
            refundPayments.forEach {
                it.writeToParcel(dest, 0)
            }
        } else {
            dest.writeInt(0)
        }
        if (capturePayments != null) {
            dest.writeInt(1)
            dest.writeInt(capturePayments.size)
            capturePayments.forEach {
                it.writeToParcel(dest, 0)
            }
        } else {
            dest.writeInt(0)
        }
        dest.writeString(cardHolderName)
        dest.writeString(maskedCardNumber)
        if (terminal != null) {
            dest.writeInt(1)
            // Like user and gateway, the terminal is written inline and rebuilt with
            // Terminal.CREATOR.
            terminal.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }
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
            // A nullable Boolean takes two ints: true is 1, 1; false is 1, 0; null is a single 0.
            dest.writeInt(if (isDeclinedOffline) 1 else 0)
        } else {
            dest.writeInt(0)
        }
        if (isApprovedOffline != null) {
            dest.writeInt(1)
            dest.writeInt(if (isApprovedOffline) 1 else 0)
        } else {
            dest.writeInt(0)
        }
        if (isPinVerified != null) {
            dest.writeInt(1)
            dest.writeInt(if (isPinVerified) 1 else 0)
        } else {
            dest.writeInt(0)
        }
        if (pinVerificationMethod != null) {
            dest.writeInt(1)
            // Stored by constant name and rebuilt with TransactionMode.valueOf, so renaming a
            // constant breaks reading parcels that hold the old name.
            dest.writeString(pinVerificationMethod.name)
        } else {
            dest.writeInt(0)
        }
    }

    // Rebuilds the payment by reading values in exactly the order writeToParcel wrote them; one
    // read out of place shifts every later field and can misread or throw.
    class ParcelCreator : Parcelable.Creator<CardTerminalPreAuthorizationPayment> {
        /**
         * Only allocates the array; the framework fills its slots.
         */
        override fun newArray(size: Int): Array<CardTerminalPreAuthorizationPayment?> = arrayOfNulls(size)

        override fun createFromParcel(source: Parcel): CardTerminalPreAuthorizationPayment {
            // Arguments are positional, so their order must match both the constructor's parameter
            // order and the write order.
            return CardTerminalPreAuthorizationPayment(
                source.readString(),
                if (source.readInt() != 0) source.readLong() else null,
                if (source.readInt() != 0) PaymentStatus.valueOf(source.readString()!!) else null,
                source.readSerializable() as java.math.BigDecimal?,
                source.readSerializable() as org.threeten.bp.OffsetDateTime?,
                source.readSerializable() as org.threeten.bp.OffsetDateTime?,
                source.readSerializable() as org.threeten.bp.OffsetDateTime?,
                if (source.readInt() != 0) User.CREATOR.createFromParcel(source) else null,
                source.readString(),
                if (source.readInt() != 0) Gateway.CREATOR.createFromParcel(source) else null,
                source.readString(),
                source.readString(),
                if (source.readInt() != 0) {
                    // The size is read only after a nonzero flag, matching the writer, which
                    // writes no size for a null list.
                    val autoResolvePaymentsSize = source.readInt()
                    val autoResolvePayments = mutableListOf<PaymentRef>()
                    // The range from size down to 1 runs exactly size times, and a size of 0 runs
                    // no times and yields an empty list; the loop variable itself is unused.
                    for (it in autoResolvePaymentsSize downTo 1) {
                        autoResolvePayments.add(PaymentRef.CREATOR.createFromParcel(source))
                    }
                    autoResolvePayments
                } else {
                    null
                },
                if (source.readInt() != 0) {
                    val reversalPaymentsSize = source.readInt()
                    val reversalPayments = mutableListOf<PaymentRef>()
                    for (it in reversalPaymentsSize downTo 1) {
                        reversalPayments.add(PaymentRef.CREATOR.createFromParcel(source))
                    }
                    reversalPayments
                } else {
                    null
                },
                if (source.readInt() != 0) {
                    val refundPaymentsSize = source.readInt()
                    val refundPayments = mutableListOf<PaymentRef>()
                    for (it in refundPaymentsSize downTo 1) {
                        refundPayments.add(PaymentRef.CREATOR.createFromParcel(source))
                    }
                    refundPayments
                } else {
                    null
                },
                if (source.readInt() != 0) {
                    val capturePaymentsSize = source.readInt()
                    val capturePayments = mutableListOf<PaymentRef>()
                    for (it in capturePaymentsSize downTo 1) {
                        capturePayments.add(PaymentRef.CREATOR.createFromParcel(source))
                    }
                    capturePayments
                } else {
                    null
                },
                source.readString(),
                source.readString(),
                if (source.readInt() != 0) Terminal.CREATOR.createFromParcel(source) else null,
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
                if (source.readInt() != 0) TransactionMode.valueOf(source.readString()!!) else null
            )
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CardTerminalPreAuthorizationPayment> = ParcelCreator()
    }
}
