/*
 * Holds a coupon purchase payment and writes it to an Android Parcel so it can cross component
 * boundaries and be rebuilt. The field layout matches CashReversePayment, and the secondary
 * constructor has to mirror writeToParcel step for step, or later fields will be read from the
 * wrong bytes.
 */
package de.evlabex.epos.model.sale.sales.payment

import android.os.Parcel
import android.os.Parcelable
import de.evlabex.epos.model.user.User
import java.math.BigDecimal
import org.threeten.bp.OffsetDateTime

data class CouponPurchasePayment(
        override val id: String? = null,
        override val version: Long? = null,
        override val status: PaymentStatus? = null,
        override val amount: BigDecimal? = null,
        override val lastUpdated: OffsetDateTime? = null,
        override val initialized: OffsetDateTime? = null,
        override val user: User? = null,
        override val message: String? = null
) : Parcelable, CouponPayment, PurchasePayment {
    /**
     * Each readInt consumes a presence flag written by writeToParcel, and zero yields null without
     * reading a payload.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            if (parcel.readInt() != 0) parcel.readLong() else null,
            if (parcel.readInt() != 0) PaymentStatus.valueOf(parcel.readString()!!) else null,
            parcel.readSerializable() as BigDecimal?,
            parcel.readSerializable() as OffsetDateTime?,
            parcel.readSerializable() as OffsetDateTime?,
            if (parcel.readInt() != 0) User.CREATOR.createFromParcel(parcel) else null,
            parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        version?.let {
            parcel.writeInt(1)
            parcel.writeLong(version)
        } ?: parcel.writeInt(0)
        status?.let {
            parcel.writeInt(1)
            parcel.writeString(status.name)
        } ?: parcel.writeInt(0)
        parcel.writeSerializable(amount)
        parcel.writeSerializable(lastUpdated)
        parcel.writeSerializable(initialized)
        // A present user is written with its own writeToParcel after flag 1, and User.CREATOR
        // reads it back at the same position.
        user?.let {
            parcel.writeInt(1)
            user.writeToParcel(parcel, 0)
        } ?: parcel.writeInt(0)
        parcel.writeString(message)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CouponPurchasePayment> {
        override fun createFromParcel(parcel: Parcel): CouponPurchasePayment {
            return CouponPurchasePayment(parcel)
        }

        override fun newArray(size: Int): Array<CouponPurchasePayment?> {
            return arrayOfNulls(size)
        }
    }

}
