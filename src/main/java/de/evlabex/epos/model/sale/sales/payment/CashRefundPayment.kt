/*
 * Holds one cash refund payment and converts it to and from an Android Parcel. It uses the same
 * flag scheme and field order as the purchase payment, but it ends after message and has no
 * callback URL, so each kind must be read back with its own creator.
 */
package de.evlabex.epos.model.sale.sales.payment

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import de.evlabex.epos.model.user.User
import java.math.BigDecimal
import org.threeten.bp.OffsetDateTime

@SuppressLint("ParcelCreator")
data class CashRefundPayment(override val id: String? = null,
                             override val version: Long? = null,
                             override val status: PaymentStatus? = null,
                             override val amount: BigDecimal? = null,
                             override val lastUpdated: OffsetDateTime? = null,
                             override val initialized: OffsetDateTime? = null,
                             override val user: User? = null,
                             override val message: String? = null) : CashPayment, RefundPayment {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order must match RefundPaymentCreator.createFromParcel exactly. Version, status
     * and user each get a presence flag of 1 or 0 before their value.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        if (version != null) {
            dest.writeInt(1)
            dest.writeLong(version)
        } else {
            dest.writeInt(0)
        }

        if (status != null) {
            dest.writeInt(1)
            // The status is written by its constant name and restored with valueOf, so renaming a
            // constant breaks reading of existing data.
            dest.writeString(status.name)
        } else {
            dest.writeInt(0)
        }

        dest.writeSerializable(amount)
        dest.writeSerializable(lastUpdated)
        dest.writeSerializable(initialized)

        if (user != null) {
            dest.writeInt(1)
            // Passes 0 as the flags rather than forwarding them; the nested User is read back
            // through User.CREATOR at this same position.
            user.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }

        dest.writeString(message)
    }

    class RefundPaymentCreator : Parcelable.Creator<CashRefundPayment> {
        override fun createFromParcel(source: Parcel): CashRefundPayment {
            // Kotlin evaluates arguments from left to right, which keeps the reads in step with
            // the write order; each readInt takes a presence flag before its optional value.
            return CashRefundPayment(
                    source.readString(),
                    if (source.readInt() != 0) source.readLong() else null,
                    if (source.readInt() != 0) PaymentStatus.valueOf(source.readString()!!) else null,
                    source.readSerializable() as BigDecimal?,
                    source.readSerializable() as OffsetDateTime?,
                    source.readSerializable() as OffsetDateTime?,
                    if (source.readInt() != 0) User.CREATOR.createFromParcel(source) as User else null,
                    source.readString()
            )
        }

        /**
         * Used when a parcel holds an array of these objects; it returns size empty null slots.
         */
        override fun newArray(size: Int): Array<CashRefundPayment?> {
            return arrayOfNulls(size)
        }

    }

    companion object {
        @JvmField
        val CREATOR = RefundPaymentCreator()
    }
}
