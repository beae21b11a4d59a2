/*
 * Holds an EFT card payment record that can be flattened into an Android Parcel and rebuilt from
 * one. writeToParcel emits every field in a fixed sequence, and CREATOR reads them back in that
 * same sequence, passing them positionally to the constructor. Nullable values that Parcel cannot
 * write as null carry an int flag first, 1 when present and 0 when absent, and lists also carry
 * their size. A field added or moved must change in the constructor, the writer and the reader at
 * the same position, or every later field is read from the wrong bytes.
 */
package de.evlabex.epos.model.sale.sales.payment

import android.os.Parcel
import android.os.Parcelable

import de.evlabex.epos.model.gateway.Gateway
import de.evlabex.epos.model.user.User

import java.math.BigDecimal

import org.threeten.bp.OffsetDateTime

/**
 * Every property defaults to null, so an instance can be built from whatever fields are known;
 * referenceId, reasonCode and autoResolvablePayment belong only to this class, not to
 * EftCardPayment.
 */
data class EftCardAutoResolvePayment(
    override val id: String? = null,
    override val version: Long? = null,
    override val status: PaymentStatus? = null,
    override val amount: BigDecimal? = null,
    override val processedByGateway: OffsetDateTime? = null,
    override val lastUpdated: OffsetDateTime? = null,
    override val initialized: OffsetDateTime? = null,
    override val user: User? = null,
    override val message: String? = null,
    val autoResolvablePayment: PaymentRef? = null,
    override val gateway: Gateway? = null,
    override val gatewayReference: String? = null,
    override val authorizationCode: String? = null,
    override val autoResolvePayments: List<PaymentRef>? = null,
    override val reversalPayments: List<PaymentRef>? = null,
    override val refundPayments: List<PaymentRef>? = null,
    val referenceId: String? = null,
    val reasonCode: String? = null
) : EftCardPayment, PaymentType {
    /**
     * The value is fixed whatever the payment's state; the fully qualified name keeps this enum
     * apart from the PaymentType interface the class also implements.
     */
    override val paymentType: de.evlabex.epos.model.sale.enums.PaymentType
        get() = de.evlabex.epos.model.sale.enums.PaymentType.ANOTHER

    /**
     * Returns 0, meaning the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        // Strings go straight in because Parcel encodes a null string itself, but a Long has no
        // null form, so the flag tells the reader whether to call readLong or use null.
        if (version != null) {
            parcel.writeInt(1)
            parcel.writeLong(version!!)
        } else {
            parcel.writeInt(0)
        }
        // The enum travels by its name and is restored with valueOf, which throws if the name
        // matches no PaymentStatus constant.
        if (status != null) {
            parcel.writeInt(1)
            parcel.writeString(status!!.name)
        } else {
            parcel.writeInt(0)
        }
        // These four use Java serialization and are cast back to nullable types, so a null value
        // round-trips without a flag.
        parcel.writeSerializable(amount)
        parcel.writeSerializable(processedByGateway)
        parcel.writeSerializable(lastUpdated)
        parcel.writeSerializable(initialized)
        // Nested objects write themselves into this parcel right after their flag, so their own
        // field order becomes part of this layout.
        if (user != null) {
            parcel.writeInt(1)
            user!!.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(message)
        if (autoResolvablePayment != null) {
            parcel.writeInt(1)
            autoResolvablePayment!!.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        if (gateway != null) {
            parcel.writeInt(1)
            gateway!!.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(gatewayReference)
        parcel.writeString(authorizationCode)
        // Lists are laid out as flag, size, then each element: two refs give 1, 2, ref, ref, an
        // empty list gives 1, 0, and a null list gives only 0.
        if (autoResolvePayments != null) {
            parcel.writeInt(1)
            parcel.writeInt(autoResolvePayments!!.size)
            for (paymentRef in autoResolvePayments!!) {
                paymentRef.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
        if (reversalPayments != null) {
            parcel.writeInt(1)
            parcel.writeInt(reversalPayments!!.size)
            for (paymentRef in reversalPayments!!) {
                paymentRef.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
        if (refundPayments != null) {
            parcel.writeInt(1)
            parcel.writeInt(refundPayments!!.size)
            for (paymentRef in refundPayments!!) {
                paymentRef.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(referenceId)
        parcel.writeString(reasonCode)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<EftCardAutoResolvePayment> = object : Parcelable.Creator<EftCardAutoResolvePayment> {
            override fun createFromParcel(parcel: Parcel): de.evlabex.epos.model.sale.sales.payment.EftCardAutoResolvePayment {
                // Arguments are positional, so their order must mirror both the constructor and
                // the writes above; autoResolvablePayment sits between message and gateway in all
                // three.
                return de.evlabex.epos.model.sale.sales.payment.EftCardAutoResolvePayment(
                    parcel.readString(),
                    if (parcel.readInt() != 0) {
                        parcel.readLong()
                    } else {
                        null
                    },
                    if (parcel.readInt() != 0) {
                        PaymentStatus.valueOf(parcel.readString()!!)
                    } else {
                        null
                    },
                    parcel.readSerializable() as BigDecimal?,
                    parcel.readSerializable() as OffsetDateTime?,
                    parcel.readSerializable() as OffsetDateTime?,
                    parcel.readSerializable() as OffsetDateTime?,
                    if (parcel.readInt() != 0) {
                        User.CREATOR.createFromParcel(parcel) as User
                    } else {
                        null
                    },
                    parcel.readString(),
                    if (parcel.readInt() != 0) {
                        PaymentRef.CREATOR.createFromParcel(parcel) as PaymentRef
                    } else {
                        null
                    },
                    if (parcel.readInt() != 0) {
                        Gateway.CREATOR.createFromParcel(parcel) as Gateway
                    } else {
                        null
                    },
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() != 0) {
                        parcel.readInt().let { count ->
                            ArrayList<PaymentRef>(count).also {
                                var n = count
                                // The post-decrement runs the loop exactly count times: with count
                                // 2, n is tested at 2 and 1, then stops at 0.
                                while (n-- != 0) it.add(PaymentRef.CREATOR.createFromParcel(parcel) as PaymentRef)
                            }
                        }
                    } else null,
                    if (parcel.readInt() != 0) {
                        parcel.readInt().let { count ->
                            ArrayList<PaymentRef>(count).also {
                                var n = count
                                while (n-- != 0) it.add(PaymentRef.CREATOR.createFromParcel(parcel) as PaymentRef)
                            }
                        }
                    } else null,
                    if (parcel.readInt() != 0) {
                        parcel.readInt().let { count ->
                            ArrayList<PaymentRef>(count).also {
                                var n = count
                                while (n-- != 0) it.add(PaymentRef.CREATOR.createFromParcel(parcel) as PaymentRef)
                            }
                        }
                    } else null,
                    parcel.readString(),
                    parcel.readString()
                )
            }

            // Returns an array of the requested size with every slot null.
            override fun newArray(size: Int): Array<de.evlabex.epos.model.sale.sales.payment.EftCardAutoResolvePayment?> {
                return arrayOfNulls(size)
            }
        }
    }
}
