/*
 * Holds the details of one card purchase payment and lets the object be passed through an Android
 * Parcel. writeToParcel writes every property in one fixed order, and
 * ParcelCreator.createFromParcel reads them back in that same order to build a new instance. The
 * companion's CREATOR is what the Parcelable machinery uses to reach that reader. Nested User,
 * Gateway, Terminal and PaymentRef values are written by their own writeToParcel and read back
 * through their own CREATOR. Enums travel as their constant names and are restored with valueOf.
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
 * Every constructor parameter defaults to null, so an instance can be built from any subset of
 * fields. As a data class, equals, hashCode and copy cover all of these parameters, including the
 * ones declared by CardPayment and PurchasePayment.
 */
data class CardPurchasePayment(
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
    val notifyCallbackUrl: String? = null
): CardPayment, PurchasePayment, Parcelable  {

    // Returning 0 declares that the parcel holds no special objects such as file descriptors.
    override fun describeContents(): Int {
        return 0
    }

    // Nullable values are preceded by a presence flag (1 = present, 0 = null)
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The writes here and the reads in createFromParcel must stay in the same order and use
        // matching types. Adding, removing or reordering a field on only one side shifts every
        // later read onto the wrong bytes. writeString records null by itself, so string fields
        // get no presence flag.
        parcel.writeString(id)
        when (version != null) {
            true -> {
                parcel.writeInt(1)
                parcel.writeLong(version)
            }
            false -> parcel.writeInt(0)
        }
        when (status != null) {
            true -> {
                parcel.writeInt(1)
                // Only the constant name is written. The reader looks it up with valueOf, so a
                // name the reading side does not know makes valueOf throw.
                parcel.writeString(status.name)
            }
            false -> parcel.writeInt(0)
        }
        // BigDecimal and OffsetDateTime are written with Java serialization, which stores null by
        // itself, so these four fields need no flag.
        parcel.writeSerializable(amount)
        parcel.writeSerializable(processedByGateway)
        parcel.writeSerializable(lastUpdated)
        parcel.writeSerializable(initialized)
        when (user != null) {
            true -> {
                parcel.writeInt(1)
                // The nested object writes its own fields right after the flag, and flags 0 is
                // passed down to it.
                user.writeToParcel(parcel, 0)
            }
            false -> parcel.writeInt(0)
        }
        parcel.writeString(message)
        when (gateway != null) {
            true -> {
                parcel.writeInt(1)
                gateway.writeToParcel(parcel, 0)
            }
            false -> parcel.writeInt(0)
        }
        parcel.writeString(gatewayReference)
        parcel.writeString(authorizationCode)
        when (autoResolvePayments != null) {
            true -> {
                parcel.writeInt(1)
                // A list is written as a flag, then its size, then each element. For example, two
                // refs become 1, 2, ref, ref. An empty list writes 1, 0, so it is read back as an
                // empty list, not as null.
                parcel.writeInt(autoResolvePayments.size)
                autoResolvePayments.forEach { it.writeToParcel(parcel, 0) }
            }
            false -> parcel.writeInt(0)
        }
        when (reversalPayments != null) {
            true -> {
                parcel.writeInt(1)
                parcel.writeInt(reversalPayments.size)
                reversalPayments.forEach { it.writeToParcel(parcel, 0) }
            }
            false -> parcel.writeInt(0)
        }
        when (refundPayments != null) {
            true -> {
                parcel.writeInt(1)
                parcel.writeInt(refundPayments.size)
                refundPayments.forEach { it.writeToParcel(parcel, 0) }
            }
            false -> parcel.writeInt(0)
        }
        parcel.writeString(cardHolderName)
        parcel.writeString(maskedCardNumber)
        when (terminal != null) {
            true -> {
                parcel.writeInt(1)
                terminal.writeToParcel(parcel, 0)
            }
            false -> parcel.writeInt(0)
        }
        parcel.writeString(posEntryMode)
        parcel.writeString(aid)
        parcel.writeString(applicationLabel)
        parcel.writeString(cardBrand)
        parcel.writeString(mid)
        parcel.writeString(tid)
        parcel.writeString(bdkId)
        parcel.writeString(signatureImage)
        parcel.writeString(emvData)
        parcel.writeString(emvUpdateData)
        when (isDeclinedOffline != null) {
            true -> {
                parcel.writeInt(1)
                // The Boolean is written as two ints: the presence flag, then 1 for true or 0 for
                // false. So false becomes 1, 0 and null becomes a single 0.
                parcel.writeInt(when (isDeclinedOffline) {
                    true -> 1
                    else -> 0
                })
            }
            false -> parcel.writeInt(0)
        }
        when (isApprovedOffline != null) {
            true -> {
                parcel.writeInt(1)
                parcel.writeInt(when (isApprovedOffline) {
                    true -> 1
                    else -> 0
                })
            }
            false -> parcel.writeInt(0)
        }
        when (isPinVerified != null) {
            true -> {
                parcel.writeInt(1)
                parcel.writeInt(when (isPinVerified) {
                    true -> 1
                    else -> 0
                })
            }
            false -> parcel.writeInt(0)
        }
        when (pinVerificationMethod != null) {
            true -> {
                parcel.writeInt(1)
                parcel.writeString(pinVerificationMethod.name)
            }
            false -> parcel.writeInt(0)
        }
        // This is the last field written; createFromParcel also ends with it.
        parcel.writeString(notifyCallbackUrl)
    }

    class ParcelCreator : Parcelable.Creator<CardPurchasePayment> {

        /**
         * Allocates the typed array that Parcel uses when it reads arrays of this class.
         */
        override fun newArray(size:Int): Array<CardPurchasePayment?> {
            return arrayOfNulls(size)
        }

        override fun createFromParcel(source: Parcel) = CardPurchasePayment(
            id = source.readString(),
            version = when (source.readInt()) {
                0 -> null
                else -> source.readLong()
            },
            status = when (source.readInt()) {
                0 -> null
                else -> PaymentStatus.valueOf(source.readString()!!)
            },
            amount = source.readSerializable() as BigDecimal?,
            processedByGateway = source.readSerializable() as OffsetDateTime?,
            lastUpdated = source.readSerializable() as OffsetDateTime?,
            initialized = source.readSerializable() as OffsetDateTime?,
            user = when (source.readInt()) {
                0 -> null
                else -> User.CREATOR.createFromParcel(source)
            },
            message = source.readString(),
            gateway = when (source.readInt()) {
                0 -> null
                else -> Gateway.CREATOR.createFromParcel(source)
            },
            gatewayReference = source.readString(),
            authorizationCode = source.readString(),
            autoResolvePayments = when (source.readInt()) {
                0 -> null
                else -> {
                    // The size is read only after a flag of 1. It sets both the initial capacity
                    // and the exact number of PaymentRef elements read next.
                    val autoResolvePaymentsSize = source.readInt()
                    val paymentRefs = ArrayList<PaymentRef>(autoResolvePaymentsSize)
                    repeat(autoResolvePaymentsSize) {
                        paymentRefs.add(PaymentRef.CREATOR.createFromParcel(source))
                    }
                    paymentRefs
                }
            },
            reversalPayments = when (source.readInt()) {
                0 -> null
                else -> {
                    val reversalPaymentsSize = source.readInt()
                    val paymentRefs = ArrayList<PaymentRef>(reversalPaymentsSize)
                    repeat(reversalPaymentsSize) {
                        paymentRefs.add(PaymentRef.CREATOR.createFromParcel(source))
                    }
                    paymentRefs
                }
            },
            refundPayments = when (source.readInt()) {
                0 -> null
                else -> {
                    val refundPaymentsSize = source.readInt()
                    val paymentRefs = ArrayList<PaymentRef>(refundPaymentsSize)
                    repeat(refundPaymentsSize) {
                        paymentRefs.add(PaymentRef.CREATOR.createFromParcel(source))
                    }
                    paymentRefs
                }
            },
            cardHolderName = source.readString(),
            maskedCardNumber = source.readString(),
            terminal = when (source.readInt()) {
                0 -> null
                else -> Terminal.CREATOR.createFromParcel(source)
            },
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
            isDeclinedOffline = when (source.readInt()) {
                0 -> null
                else -> when(source.readInt()) {
                    0 -> false
                    else -> true
                }
            },
            isApprovedOffline = when (source.readInt()) {
                0 -> null
                else -> when(source.readInt()) {
                    0 -> false
                    else -> true
                }
            },
            isPinVerified = when (source.readInt()) {
                0 -> null
                else -> when(source.readInt()) {
                    0 -> false
                    else -> true
                }
            },
            pinVerificationMethod = when (source.readInt()) {
                0 -> null
                else -> TransactionMode.valueOf(source.readString()!!)
            },
            notifyCallbackUrl = source.readString()
        )
    }

    companion object {

        @JvmField
        val CREATOR = ParcelCreator()

    }
}
