/*
 * Holds a cash reverse payment and flattens it into an Android Parcel so it can pass between
 * components and be rebuilt on the other side. writeToParcel and the Parcel constructor must
 * handle the fields in the same order, and Android calls CREATOR to rebuild instances.
 */
package de.evlabex.epos.model.sale.sales.payment

import android.os.Parcel
import android.os.Parcelable
import de.evlabex.epos.model.user.User
import java.math.BigDecimal
import org.threeten.bp.OffsetDateTime

data class CashReversePayment(
        override val id: String? = null,
        override val version: Long? = null,
        override val status: PaymentStatus? = null,
        override val amount: BigDecimal? = null,
        override val lastUpdated: OffsetDateTime? = null,
        override val initialized: OffsetDateTime? = null,
        override val user: User? = null,
        override val message: String? = null
) : Parcelable, CashPayment, ReversePayment {

    /**
     * Reads the fields back in the exact order writeToParcel wrote them: id, version, status,
     * amount, lastUpdated, initialized, user, message.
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
        // A version of 5 writes 1 and then 5, while null writes only 0, which the constructor
        // reads back as null.
        version?.let {
            parcel.writeInt(1)
            parcel.writeLong(version)
        } ?: parcel.writeInt(0)
        status?.let {
            parcel.writeInt(1)
            // Status is stored by its enum name, so renaming an enum constant makes valueOf throw
            // on parcels written with the old name.
            parcel.writeString(status.name)
        } ?: parcel.writeInt(0)
        parcel.writeSerializable(amount)
        parcel.writeSerializable(lastUpdated)
        parcel.writeSerializable(initialized)
        user?.let {
            parcel.writeInt(1)
            user.writeToParcel(parcel, 0)
        } ?: parcel.writeInt(0)
        parcel.writeString(message)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CashReversePayment> {
        override fun createFromParcel(parcel: Parcel): CashReversePayment {
            return CashReversePayment(parcel)
        }

        override fun newArray(size: Int): Array<CashReversePayment?> {
            return arrayOfNulls(size)
        }
    }

}
