/*
 * Holds one cash purchase payment and converts it to and from an Android Parcel. writeToParcel
 * writes the fields in a fixed order, and PurchasePaymentCreator.createFromParcel reads them back
 * in that same order, so any change must be made on both sides. The nullable version, status and
 * user are each written after an int flag: 1 when the value is present and 0 when it is null.
 * Strings and Serializable values are written with the Parcel calls alone.
 */
package de.evlabex.epos.model.sale.sales.payment

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import de.evlabex.epos.model.user.User
import java.math.BigDecimal
import org.threeten.bp.OffsetDateTime

@SuppressLint("ParcelCreator")
data class CashPurchasePayment(override val id: String? = null,
                               override val version: Long? = null,
                               override val status: PaymentStatus? = null,
                               override val amount: BigDecimal? = null,
                               override val lastUpdated: OffsetDateTime? = null,
                               override val initialized: OffsetDateTime? = null,
                               override val user: User? = null,
                               override val message: String? = null,
                               val notifyCallbackUrl: String? = null) : CashPayment, PurchasePayment {

    /**
     * Returns 0 because no special objects, such as file descriptors, are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * For example, a payment with version 5 and no status writes the int 1 and the long 5, then
     * the int 0 with nothing after it, so the reader skips the status string.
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
            // The status is stored by its constant name, so renaming a PaymentStatus constant
            // makes valueOf in the creator throw for data written under the old name.
            dest.writeString(status.name)
        } else {
            dest.writeInt(0)
        }

        dest.writeSerializable(amount)
        dest.writeSerializable(lastUpdated)
        dest.writeSerializable(initialized)

        if (user != null) {
            dest.writeInt(1)
            user.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }

        dest.writeString(message)
        // This is the last field and is read by the final readString in the creator, so a new
        // field has to be appended on both sides.
        dest.writeString(notifyCallbackUrl)
    }

    class PurchasePaymentCreator : Parcelable.Creator<CashPurchasePayment> {
        override fun createFromParcel(source: Parcel): CashPurchasePayment {
            return CashPurchasePayment(
                    source.readString(),
                    if (source.readInt() != 0) source.readLong() else null,
                    if (source.readInt() != 0) PaymentStatus.valueOf(source.readString()!!) else null,
                    source.readSerializable() as BigDecimal?,
                    source.readSerializable() as OffsetDateTime?,
                    source.readSerializable() as OffsetDateTime?,
                    if (source.readInt() != 0) User.CREATOR.createFromParcel(source) as User else null,
                    source.readString(),
                    source.readString())
        }

        override fun newArray(size: Int): Array<CashPurchasePayment?> {
            return arrayOfNulls(size)
        }

    }

    companion object {
        /**
         * Exposes CREATOR as a static Java field, which is where Android looks up a Parcelable's
         * creator.
         */
        @JvmField
        val CREATOR = PurchasePaymentCreator()
    }
}
