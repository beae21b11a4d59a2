/*
 * Describes a partner with its contact details, service charge rate and optional payment
 * constraints, and serialises all of it to a Parcel. writeToParcel lays the fields out in a fixed
 * order that PartnerCreator reads back identically. Each nested constraint is handed to
 * PartnerPaymentConstraint's own parcel code. This couples the two formats, so a change to the
 * constraint layout also changes how a parcelled Partner is read.
 */
package de.evlabex.epos.model.partner

import android.os.Parcel
import android.os.Parcelable
import java.math.BigDecimal

data class Partner @JvmOverloads constructor(val id: String? = null,
                                             val name: String? = null,
                                             val supportPhone: String? = null,
                                             val supportEmail: String? = null,
                                             val serviceChargeRate: BigDecimal? = null,
                                             val paymentConstraints: List<PartnerPaymentConstraint>? = null) : Parcelable {

    //************************************ Parcel ************************************

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(this.id)
        parcel.writeString(this.name)
        parcel.writeString(this.supportPhone)
        parcel.writeString(this.supportEmail)
        // BigDecimal goes through Java serialization, so a null rate is written as null and read
        // back as null.
        parcel.writeSerializable(this.serviceChargeRate)

        // A leading 1 or 0 flag tells a null list from an empty one. A null list writes only 0,
        // while an empty list writes 1 followed by a count of 0.
        if (this.paymentConstraints != null) {
            parcel.writeInt(1)
            parcel.writeInt(this.paymentConstraints.size)
            for (paymentConstraint in this.paymentConstraints) {
                paymentConstraint.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
    }

    class PartnerCreator : Parcelable.Creator<Partner> {
        override fun createFromParcel(`in`: Parcel): Partner {
            val id = `in`.readString()
            val name = `in`.readString()
            val supportPhone = `in`.readString()
            val supportEmail = `in`.readString()
            // Passed positionally into the serviceChargeRate slot of the constructor.
            val serviceChargeAmount = `in`.readSerializable() as BigDecimal?

            val paymentConstraints: ArrayList<PartnerPaymentConstraint>?
            if (`in`.readInt() != 0) {
                val partnerPaymentConstraintCount = `in`.readInt()
                paymentConstraints = ArrayList<PartnerPaymentConstraint>(partnerPaymentConstraintCount)
                var i = partnerPaymentConstraintCount
                while (i != 0) {
                    paymentConstraints.add(PartnerPaymentConstraint.CREATOR.createFromParcel(`in`))
                    i--
                }
            } else {
                paymentConstraints = null
            }

            return Partner(id, name, supportPhone, supportEmail, serviceChargeAmount, paymentConstraints)
        }

        override fun newArray(size: Int): Array<Partner?> {
            return arrayOfNulls(size)
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<Partner> = PartnerCreator()
    }
}
