/*
 * Holds a reversed coupon payment whose fields may all be null, and moves it between Android
 * components as a Parcel. writeToParcel and createFromParcel must handle the fields in the same
 * order, because a Parcel is read back sequentially.
 */
package de.evlabex.epos.model.sale.sales.payment

import android.os.Parcel
import android.os.Parcelable
import de.evlabex.epos.model.user.User
import java.math.BigDecimal
import org.threeten.bp.OffsetDateTime

data class CouponReversePayment(
    override val id: String? = null,
    override val version: Long? = null,
    override val status: PaymentStatus? = null,
    override val amount: BigDecimal? = null,
    override val lastUpdated: OffsetDateTime? = null,
    override val initialized: OffsetDateTime? = null,
    override val user: User? = null,
    override val message: String? = null
) : CouponPayment,
    ReversePayment {

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.run {
        writeString(id)
        // Nullable fields with no null-safe writer get a leading flag: version 5 writes 1 then 5,
        // while null writes only 0.
        version?.let {
            writeInt(1)
            writeLong(it)
        } ?: writeInt(0)
        status?.let {
            writeInt(1)
            // The status is stored by constant name and read back with valueOf, so renaming a
            // constant breaks reading older parcels.
            writeString(it.name)
        } ?: writeInt(0)
        writeSerializable(amount)
        writeSerializable(lastUpdated)
        writeSerializable(initialized)

        user?.let {
            writeInt(1)
            // The user writes itself and is read back through User.CREATOR.
            it.writeToParcel(this, 0)
        } ?: writeInt(0)

        writeString(message)
    }

    companion object CREATOR : Parcelable.Creator<CouponReversePayment> {

        /**
         * Reads the fields in exactly the order writeToParcel wrote them, using each flag to
         * decide whether a value follows.
         */
        override fun createFromParcel(parcel: Parcel): CouponReversePayment = parcel.run {
            CouponReversePayment(
                readString(),
                if (readInt() != 0) readLong() else null,
                if (readInt() != 0) PaymentStatus.valueOf(readString()!!) else null,
                readSerializable() as BigDecimal?,
                readSerializable() as OffsetDateTime?,
                readSerializable() as OffsetDateTime?,

                if (readInt() != 0) User.CREATOR.createFromParcel(this) else null,
                readString()
            )
        }

        override fun newArray(size: Int): Array<CouponReversePayment?> = arrayOfNulls(size)
    }
}
