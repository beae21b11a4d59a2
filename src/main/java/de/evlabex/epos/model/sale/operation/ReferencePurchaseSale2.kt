/*
 * Holds a purchase tied to an earlier sale by originalSaleId, along with its payments, cash
 * register id, note and external id, and carries it through an Android Parcel. The writer and
 * ReferencePurchaseSaleCreator share a fixed order: the id, the payment count, each payment, then
 * the three nullable strings.
 */
package de.evlabex.epos.model.sale.operation

import android.os.Parcel
import android.os.Parcelable
import de.evlabex.epos.model.sale.payment.request.BasePaymentRequest

class ReferencePurchaseSale2(
    override val originalSaleId: String,
    override val payments: List<BasePaymentRequest>,
    val cashRegisterId: String?,
    val note: String?,
    val externalId: String?
) : SaleBase(), PaymentsHolder<BasePaymentRequest> {

    /**
     * Checks the five properties in turn, and payments must match in length, order and each
     * element's equals.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ReferencePurchaseSale2) return false

        if (originalSaleId != other.originalSaleId) return false
        if (payments != other.payments) return false
        if (cashRegisterId != other.cashRegisterId) return false
        if (note != other.note) return false
        if (externalId != other.externalId) return false

        return true
    }

    /**
     * Folds the same five properties with multiplier 31, and each null string adds 0.
     */
    override fun hashCode(): Int {
        var result = originalSaleId.hashCode()
        result = 31 * result + payments.hashCode()
        result = 31 * result + (cashRegisterId?.hashCode() ?: 0)
        result = 31 * result + (note?.hashCode() ?: 0)
        result = 31 * result + (externalId?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ReferencePurchaseSale(originalSaleId=$originalSaleId, payments=$payments, cashRegisterId=$cashRegisterId, " +
                "note=$note, externalId=$externalId)"
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(originalSaleId)
        parcel.writeInt(payments.size)
        // writeParcelable stores each payment's class name, so the reader can restore the concrete
        // BasePaymentRequest subclass with this class's loader.
        payments.forEach { parcel.writeParcelable(it, flags) }
        parcel.writeString(cashRegisterId)
        parcel.writeString(note)
        parcel.writeString(externalId)
    }

    companion object {
        @JvmField
        val CREATOR = ReferencePurchaseSaleCreator()
    }

    class ReferencePurchaseSaleCreator : Parcelable.Creator<ReferencePurchaseSale2> {
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(parcel: Parcel): ReferencePurchaseSale2 {
            // writeToParcel always writes a non-null id here, so the !! holds for its parcels, but
            // a parcel carrying null at this position throws.
            val originalSaleId = parcel.readString()!!
            // entries read back as null are kept in the list
            val payments = mutableListOf<BasePaymentRequest?>()
            // The count is read once before the loop starts, and then exactly that many payments
            // are read.
            for (i in 0 until parcel.readInt()) {
                payments += parcel.readParcelable<BasePaymentRequest>(ReferencePurchaseSale2::class.java.classLoader)
            }
            val cashRegisterId = parcel.readString()
            val note = parcel.readString()
            val externalId = parcel.readString()
            return ReferencePurchaseSale2(
                originalSaleId, payments as List<BasePaymentRequest>, cashRegisterId, note, externalId
            )
        }

        /**
         * Parcel uses this for typed arrays, and all slots start null.
         */
        override fun newArray(size: Int): Array<ReferencePurchaseSale2?> {
            return arrayOfNulls(size)
        }
    }

}
