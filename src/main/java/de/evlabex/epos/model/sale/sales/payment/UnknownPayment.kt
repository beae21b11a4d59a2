/*
 * Holds the common Payment fields for a payment of no specific kind and makes them Parcelable.
 * writeToParcel and the private Parcel constructor must handle the fields in the same order and
 * format. Plain strings carry the id and message. An int flag comes before the nullable Long, the
 * status and the User. The amount and both timestamps use Java serialization.
 */
package de.evlabex.epos.model.sale.sales.payment

import android.os.Parcel
import android.os.Parcelable
import de.evlabex.epos.model.user.User
import org.threeten.bp.OffsetDateTime
import java.math.BigDecimal

data class UnknownPayment (
        override val id: String? = null,
        override val version: Long? = null,
        override val status: PaymentStatus? = null,
        override val amount: BigDecimal? = null,
        override val lastUpdated: OffsetDateTime? = null,
        override val initialized: OffsetDateTime? = null,
        override val user: User? = null,
        override val message: String? = null
) : Payment, Parcelable {

    /**
     * A flag of 0 means the field was null, and 1 means its value follows. For status COMPLETED
     * the parcel holds 1 and then "COMPLETED", which valueOf maps back. A name that is not in
     * PaymentStatus would throw.
     */
    private constructor(parcel: Parcel) : this(
            parcel.readString(),
            if (parcel.readInt() != 0) parcel.readLong() else null,
            if (parcel.readInt() != 0) PaymentStatus.valueOf(parcel.readString()!!) else null,
            parcel.readSerializable() as BigDecimal?,
            parcel.readSerializable() as OffsetDateTime?,
            parcel.readSerializable() as OffsetDateTime?,
            if (parcel.readInt() != 0) User.CREATOR.createFromParcel(parcel) else null,
            parcel.readString()
    )

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, i: Int) {
        parcel.writeString(id)
        if (version != null) {
            parcel.writeInt(1)
            parcel.writeLong(version!!)
        }else
            parcel.writeInt(0)

        // Status is written by name, not by ordinal, so reordering the PaymentStatus constants
        // still reads correctly.
        if (status != null) {
            parcel.writeInt(1)
            parcel.writeString(status!!.name)
        }else
            parcel.writeInt(0)

        parcel.writeSerializable(amount)
        parcel.writeSerializable(lastUpdated)
        parcel.writeSerializable(initialized)

        // The User is written with its own writeToParcel and read back by User.CREATOR, so those
        // two must stay in step.
        if (user != null) {
            parcel.writeInt(1)
            user!!.writeToParcel(parcel, 0)
        }else
            parcel.writeInt(0)
        parcel.writeString(message)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<UnknownPayment> {

            override fun createFromParcel(source: Parcel) = UnknownPayment(source)

            override fun newArray(size: Int): Array<UnknownPayment?> = arrayOfNulls(size)
        }
    }
}
