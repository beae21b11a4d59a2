/*
 * Describes a refund against an earlier sale. Every property is optional and defaults to null, so
 * an empty RefundSale2() is valid. It round-trips through a Parcel, with payments written as a
 * presence flag, a count and each entry, and RefundSaleCreator reads them back in the same order.
 */
package de.evlabex.epos.model.sale.operation

import android.os.Parcel
import android.os.Parcelable
import de.evlabex.epos.model.sale.payment.request.ReferenceBaseRequest

class RefundSale2(
    override val originalSaleId: String? = null,
    override val payments: List<ReferenceBaseRequest>? = null,
    val note: String? = null,
    val externalId: String? = null
) : SaleBase(), PaymentsHolder<ReferenceBaseRequest> {
    /**
     * Each of the four comparisons uses ==, so null matches only null.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RefundSale2) return false

        if (originalSaleId != other.originalSaleId) return false
        if (payments != other.payments) return false
        if (note != other.note) return false
        if (externalId != other.externalId) return false

        return true
    }

    override fun hashCode(): Int {
        // Kotlin's hashCode on a nullable receiver returns 0 for null, so a null originalSaleId or
        // payments list hashes without throwing.
        var result = originalSaleId.hashCode()
        result = 31 * result + payments.hashCode()
        result = 31 * result + (note?.hashCode() ?: 0)
        result = 31 * result + (externalId?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "RefundSale(originalSaleId=$originalSaleId, payments=$payments, note=$note, externalId=$externalId)"
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(originalSaleId)
        // Example: null payments write 0, an empty list writes 1,0, and two entries write 1,2
        // followed by both parcelables.
        payments?.let {
            parcel.writeInt(1)
            parcel.writeInt(it.size)
            it.forEach { payment -> parcel.writeParcelable(payment, flags) }
        } ?: run { parcel.writeInt(0) }
        parcel.writeString(note)
        parcel.writeString(externalId)
    }

    companion object {
        @JvmField
        val CREATOR = RefundSaleCreator()
    }

    class RefundSaleCreator : Parcelable.Creator<RefundSale2> {
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(parcel: Parcel): RefundSale2 {
            // This is read without !!, so a null id written by writeToParcel comes back as null.
            val originalSaleId = parcel.readString()
            // entries read back as null are kept in the list
            val payments =
                if (parcel.readInt() != 0) {
                    // A flag of 0 skips this branch, so no count is read and payments stays null.
                    // Otherwise the count is read once when the range is built.
                    mutableListOf<ReferenceBaseRequest?>().apply {
                        for (i in 0 until parcel.readInt()) {
                            this += parcel.readParcelable<ReferenceBaseRequest>(RefundSale2::class.java.classLoader)
                        }
                    }
                } else null
            val note = parcel.readString()
            val externalId = parcel.readString()
            return RefundSale2(originalSaleId, payments as List<ReferenceBaseRequest>?, note, externalId)
        }

        /**
         * Parcel uses this for typed arrays, and all slots start null.
         */
        override fun newArray(size: Int): Array<RefundSale2?> {
            return arrayOfNulls(size)
        }
    }

}
