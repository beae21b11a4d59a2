/*
 * Holds a card terminal pre-authorization supplement payment and converts it to and from an
 * Android Parcel. writeToParcel writes every field in one fixed order, and
 * ParcelCreator.createFromParcel reads them back in that same order, so any added, removed or
 * reordered field must be changed in both places. Nullable longs, enums, nested parcelables and
 * lists are each preceded by an int presence flag (1 present, 0 null), and lists also carry their
 * size before their elements. The companion CREATOR exposes the creator so Android can rebuild
 * instances.
 */
package de.evlabex.epos.model.sale.sales.payment

import android.os.Parcel
import android.os.Parcelable

import de.evlabex.epos.model.gateway.Gateway
import de.evlabex.epos.model.user.User

import java.math.BigDecimal

import org.threeten.bp.OffsetDateTime

/**
 * A card terminal pre authorization supplement payment, referencing the pre authorization payment
 * it supplements in [preAuthorizationTransaction].
 */
data class CardTerminalPreAuthorizationSupplementPaymentRef(
    override val id: String?=null,
    override val version: Long?=null,
    override val status: PaymentStatus?=null,
    override val amount: BigDecimal?=null,
    override val processedByGateway: OffsetDateTime?=null,
    override val lastUpdated: OffsetDateTime?=null,
    override val initialized: OffsetDateTime?=null,
    override val user: User?=null,
    override val message: String?=null,
    override val gateway: Gateway?=null,
    override val gatewayReference: String?=null,
    override val authorizationCode: String?=null,
    override val autoResolvePayments: List<PaymentRef>?=null,
    override val reversalPayments: List<PaymentRef>?=null,
    override val refundPayments: List<PaymentRef>?=null,

    override val preAuthorizationTransaction: PaymentRef?=null

) : TerminalPreAuthorizationSupplementPaymentRef, CardPayment {

    /**
     * Returns 0 because the parcel written here holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The writes below must stay in exactly the order that createFromParcel reads them, because a
     * parcel is read positionally.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        // writeLong cannot express null, so a flag int is written first and the long only follows
        // when the flag is 1.
        if (version != null) {
            parcel.writeInt(1)
            parcel.writeLong(version)
        } else {
            parcel.writeInt(0)
        }
        if (status != null) {
            parcel.writeInt(1)
            // The enum is stored by its constant name, and the reader turns it back with valueOf,
            // so the name must still match a PaymentStatus constant when the parcel is read.
            parcel.writeString(status.name)
        } else {
            parcel.writeInt(0)
        }
        // writeSerializable accepts null by itself, so amount and the three timestamps need no
        // separate presence flag.
        parcel.writeSerializable(amount)
        parcel.writeSerializable(processedByGateway)
        parcel.writeSerializable(lastUpdated)
        parcel.writeSerializable(initialized)
        if (user != null) {
            parcel.writeInt(1)
            // The nested user appends its own fields right here, inside this parcel's sequence.
            user.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(message)
        if (gateway != null) {
            parcel.writeInt(1)
            gateway.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(gatewayReference)
        parcel.writeString(authorizationCode)
        // A list is written as flag, size, then each element: two payments give 1, 2, payment,
        // payment; an empty list gives 1, 0; a null list gives only 0, so empty and null stay
        // distinct.
        if (autoResolvePayments != null) {
            parcel.writeInt(1)
            parcel.writeInt(autoResolvePayments.size)
            autoResolvePayments.forEach {
                it.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
        if (reversalPayments != null) {
            parcel.writeInt(1)
            parcel.writeInt(reversalPayments.size)
            reversalPayments.forEach {
                it.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
        if (refundPayments != null) {
            parcel.writeInt(1)
            parcel.writeInt(refundPayments.size)
            refundPayments.forEach {
                it.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
        // The referenced pre-authorization payment is written last, and the reader also reads it
        // last.
        if (preAuthorizationTransaction != null) {
            parcel.writeInt(1)
            preAuthorizationTransaction.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
    }

    /**
     * Rebuilds instances by reading values in the same sequence that writeToParcel wrote them.
     */
    class ParcelCreator : Parcelable.Creator<CardTerminalPreAuthorizationSupplementPaymentRef> {

        // Creates the object from the parcel
        override fun createFromParcel(`in`: Parcel): CardTerminalPreAuthorizationSupplementPaymentRef {
            return CardTerminalPreAuthorizationSupplementPaymentRef(
                    id =`in`.readString(),
                    version = if (`in`.readInt() != 0) {
                        `in`.readLong()
                    } else {
                        null
                    },
                    status = if (`in`.readInt() != 0) {
                        // The non-null assertion relies on the writer always writing a name after
                        // a 1 flag; an unknown name makes valueOf throw IllegalArgumentException.
                        PaymentStatus.valueOf(`in`.readString()!!)
                    } else {
                        null
                    },
                    amount =`in`.readSerializable() as BigDecimal?,
                    processedByGateway = `in`.readSerializable() as OffsetDateTime?,
                    lastUpdated=`in`.readSerializable() as OffsetDateTime?,
                    initialized=`in`.readSerializable() as OffsetDateTime?,

                    user = if (`in`.readInt() != 0) {
                        // Delegates to the user's own creator, which must consume exactly the
                        // bytes User.writeToParcel produced.
                        User.CREATOR.createFromParcel(`in`)
                    } else {
                        null
                    },
                    message = `in`.readString(),
                    gateway = if (`in`.readInt() != 0) {
                        Gateway.CREATOR.createFromParcel(`in`)
                    } else {
                        null
                    },
                    gatewayReference =  `in`.readString(),
                    authorizationCode = `in`.readString(),
                    autoResolvePayments =  if (`in`.readInt() != 0) {
                        // The count read here sets both the list capacity and how many PaymentRef
                        // elements are then read; a count of 0 gives an empty, non-null list.
                        val readInt=`in`.readInt()
                        val list=ArrayList<PaymentRef>(readInt)
                        (0 until readInt).forEach { i ->
                            list.add( PaymentRef.CREATOR.createFromParcel(`in`))
                        }
                        list
                    }
                    else {
                        null
                    },
                    reversalPayments= if (`in`.readInt() != 0) {
                        val readInt=`in`.readInt()
                        val list=ArrayList<PaymentRef>(readInt)
                        (0 until readInt).forEach { i ->
                            list.add(PaymentRef.CREATOR.createFromParcel(`in`))
                        }
                        list
                    }
                    else {
                        null
                    },
                    refundPayments= if (`in`.readInt() != 0) {
                        val readInt=`in`.readInt()
                        val list=ArrayList<PaymentRef>(readInt)
                        (0 until readInt).forEach { i ->
                            list.add(PaymentRef.CREATOR.createFromParcel(`in`))
                        }
                        list
                    }
                    else {
                        null
                    },
                    preAuthorizationTransaction=if (`in`.readInt() != 0) {
                        // Read last, matching the final write in writeToParcel.
                        PaymentRef.CREATOR.createFromParcel(`in`)
                    } else {
                        null
                    }
            )
        }

        /**
         * Returns an array of i null slots, as Parcelable.Creator expects for typed array reading.
         */
        override fun newArray(i:Int):Array<CardTerminalPreAuthorizationSupplementPaymentRef?> {
            return arrayOfNulls(i)
        }
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<CardTerminalPreAuthorizationSupplementPaymentRef> = ParcelCreator()
    }
}
