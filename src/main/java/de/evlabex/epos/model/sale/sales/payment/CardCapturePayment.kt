/*
 * Holds a captured card payment as an immutable value and writes it field by field into an Android
 * Parcel, with CREATOR rebuilding it from that stream. writeToParcel and createFromParcel share
 * one positional layout. Nullable scalars and nested objects are preceded by a 1/0 presence int,
 * lists add a size int, and strings and serializables are written directly. Any field added,
 * removed or reordered in one method must be changed the same way in the other, or every later
 * read shifts.
 */
package de.evlabex.epos.model.sale.sales.payment

import android.os.Parcel
import android.os.Parcelable

import de.evlabex.epos.model.gateway.Gateway
import de.evlabex.epos.model.user.User

import java.math.BigDecimal

import org.threeten.bp.OffsetDateTime

/**
 * Every property is nullable with a null default, so callers can supply any subset by name.
 */
data class CardCapturePayment(override val id: String? = null,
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
                              override val authorizationPayment: PaymentRef? = null) : CapturePayment, CardPayment {

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeString(id)
            // Presence flag: a present version writes 1 then the long, and a null one writes only
            // 0, so the reader knows whether a long follows.
            version?.let {
                writeInt(1)
                writeLong(it)
            } ?: writeInt(0)
            status?.let {
                writeInt(1)
                // The enum travels as its name and is read back with valueOf.
                writeString(it.name)
            } ?: writeInt(0)
            // writeSerializable accepts null, so these four fields need no presence flag.
            writeSerializable(amount)
            writeSerializable(processedByGateway)
            writeSerializable(lastUpdated)
            writeSerializable(initialized)
            user?.let {
                writeInt(1)
                // Nested parcelables are written inline into the same parcel, so their own reader
                // must consume exactly what they write here.
                it.writeToParcel(parcel, 0)
            } ?: writeInt(0)
            writeString(message)
            gateway?.let {
                writeInt(1)
                it.writeToParcel(parcel, 0)
            } ?: writeInt(0)
            writeString(gatewayReference)
            writeString(authorizationCode)
            // Lists write presence, then size, then each element. Two refs give 1, 2, ref, ref; an
            // empty list gives 1, 0; null gives just 0, so empty and null stay distinct after
            // reading.
            autoResolvePayments?.let {
                writeInt(1)
                writeInt(it.size)
                it.forEach {
                    it.writeToParcel(parcel, 0)
                }
            } ?: writeInt(0)
            reversalPayments?.let {
                writeInt(1)
                writeInt(it.size)
                it.forEach {
                    it.writeToParcel(parcel, 0)
                }
            } ?: writeInt(0)
            refundPayments?.let {
                writeInt(1)
                writeInt(it.size)
                it.forEach {
                    it.writeToParcel(parcel, 0)
                }
            } ?: writeInt(0)
            authorizationPayment?.let {
                writeInt(1)
                it.writeToParcel(parcel, 0)
            } ?: writeInt(0)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CardCapturePayment> {
            override fun createFromParcel(parcel: Parcel): CardCapturePayment {
                return parcel.let {
                    CardCapturePayment(
                            it.readString(),
                            if (it.readInt() != 0) {
                                it.readLong()
                            } else null,
                            if (it.readInt() != 0) {
                                // valueOf throws if the name matches no constant, and the !!
                                // throws if the string read back is null.
                                PaymentStatus.valueOf(it.readString()!!)
                            } else null,
                            it.readSerializable() as BigDecimal?,
                            it.readSerializable() as OffsetDateTime?,
                            it.readSerializable() as OffsetDateTime?,
                            it.readSerializable() as OffsetDateTime?,
                            if (parcel.readInt() != 0) {
                                User.CREATOR.createFromParcel(it)
                            } else null,
                            it.readString(),
                            if (parcel.readInt() != 0) {
                                Gateway.CREATOR.createFromParcel(it)
                            } else null,
                            it.readString(),
                            it.readString(),
                            if (it.readInt() != 0) {
                                ArrayList<PaymentRef>().apply {
                                    // The range bound is read once before the loop starts, so the
                                    // size int is consumed first and then exactly that many
                                    // elements are read.
                                    for (i in 0 until it.readInt()) {
                                        add(PaymentRef.CREATOR.createFromParcel(it))
                                    }
                                }
                            } else null,
                            if (it.readInt() != 0) {
                                ArrayList<PaymentRef>().apply {
                                    for (i in 0 until it.readInt()) {
                                        add(PaymentRef.CREATOR.createFromParcel(it))
                                    }
                                }
                            } else null,
                            if (it.readInt() != 0) {
                                ArrayList<PaymentRef>().apply {
                                    for (i in 0 until it.readInt()) {
                                        add(PaymentRef.CREATOR.createFromParcel(it))
                                    }
                                }
                            } else null,

                            if (it.readInt() != 0) {
                                PaymentRef.CREATOR.createFromParcel(it)
                            } else null)
                }
            }

            // Parcelable uses this to build typed arrays; every slot starts as null.
            override fun newArray(size: Int): Array<CardCapturePayment?> {
                return arrayOfNulls(size)
            }
        }
    }
}
