/*
 * Describes one payment limit of a partner, identified by id: a currency with optional minimum and
 * maximum amounts. It is parcelled either on its own or inside Partner's constraint list. Its
 * write and read sequences must stay in step, because a mismatch there would also misread every
 * later constraint in that list.
 */
package de.evlabex.epos.model.partner

import android.os.Parcel
import android.os.Parcelable
import java.math.BigDecimal
import java.util.Currency

data class PartnerPaymentConstraint @JvmOverloads constructor(val id: String? = null,
                                                              val currency: Currency? = null,
                                                              val minAmount: BigDecimal? = null,
                                                              val maxAmount: BigDecimal? = null) : Parcelable {

    //************************************ Parcel ************************************

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(this.id)
        // Currency and both amounts use Java serialization, which keeps null values and each
        // BigDecimal's exact scale across the parcel.
        parcel.writeSerializable(this.currency)
        parcel.writeSerializable(this.minAmount)
        parcel.writeSerializable(this.maxAmount)
    }

    class PartnerPaymentConstraintCreator : Parcelable.Creator<PartnerPaymentConstraint> {
        override fun createFromParcel(`in`: Parcel): PartnerPaymentConstraint {
            // Reads id, currency, minAmount and maxAmount in the order written. The nullable casts
            // accept the nulls that writeSerializable recorded.
            return PartnerPaymentConstraint(`in`.readString(),
                    `in`.readSerializable() as Currency?,
                    `in`.readSerializable() as BigDecimal?,
                    `in`.readSerializable() as BigDecimal?)
        }

        override fun newArray(size: Int): Array<PartnerPaymentConstraint?> {
            return arrayOfNulls(size)
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<PartnerPaymentConstraint> = PartnerPaymentConstraintCreator()
    }
}
