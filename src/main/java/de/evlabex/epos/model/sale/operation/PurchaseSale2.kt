/*
 * Holds the data of a purchase (amount, currency, optional location, items, shop, payments,
 * customer and client details) and moves it across an Android Parcel. writeToParcel and
 * PurchaseSaleCreator.createFromParcel must touch fields in the same order, because a Parcel
 * carries no field names. Each nullable value without its own string encoding goes out as an int
 * flag of 1 followed by the value, or as a lone 0. equals, hashCode and toString each cover all
 * thirteen properties.
 */
package de.evlabex.epos.model.sale.operation

import android.os.Parcel
import android.os.Parcelable
import de.evlabex.epos.model.sale.ClientInfo
import de.evlabex.epos.model.sale.Location
import de.evlabex.epos.model.sale.payment.request.BasePaymentRequest
import de.evlabex.epos.model.sale.sales.SaleItem
import java.math.BigDecimal

class PurchaseSale2(
    val totalAmount: BigDecimal,
    val currencyCode: String,
    val location: Location?,
    val unitPricesIncludeTax: Boolean?,
    val items: List<SaleItem>?,
    val shopId: String?,
    override val payments: List<BasePaymentRequest>,
    val note: String?,
    val externalId: String?,
    val customerId: String?,
    val clientInfo: ClientInfo,
    val cashRegisterId: String?,
    val multitender: Boolean?
) : SaleBase(), PaymentsHolder<BasePaymentRequest> {
    /**
     * Compares every property with ==, so items and payments must match element by element and in
     * the same order, and null matches only null.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PurchaseSale2) return false

        if (totalAmount != other.totalAmount) return false
        if (currencyCode != other.currencyCode) return false
        if (location != other.location) return false
        if (unitPricesIncludeTax != other.unitPricesIncludeTax) return false
        if (items != other.items) return false
        if (shopId != other.shopId) return false
        if (payments != other.payments) return false
        if (note != other.note) return false
        if (externalId != other.externalId) return false
        if (customerId != other.customerId) return false
        if (clientInfo != other.clientInfo) return false
        if (cashRegisterId != other.cashRegisterId) return false
        if (multitender != other.multitender) return false

        return true
    }

    /**
     * Folds the same thirteen properties that equals checks with multiplier 31, adding 0 for each
     * null, so equal objects get equal hashes.
     */
    override fun hashCode(): Int {
        var result = totalAmount.hashCode()
        result = 31 * result + currencyCode.hashCode()
        result = 31 * result + (location?.hashCode() ?: 0)
        result = 31 * result + (unitPricesIncludeTax?.hashCode() ?: 0)
        result = 31 * result + (items?.hashCode() ?: 0)
        result = 31 * result + (shopId?.hashCode() ?: 0)
        result = 31 * result + payments.hashCode()
        result = 31 * result + (note?.hashCode() ?: 0)
        result = 31 * result + (externalId?.hashCode() ?: 0)
        result = 31 * result + (customerId?.hashCode() ?: 0)
        result = 31 * result + clientInfo.hashCode()
        result = 31 * result + (cashRegisterId?.hashCode() ?: 0)
        result = 31 * result + (multitender?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "PurchaseSale(totalAmount=$totalAmount, currencyCode=$currencyCode, location=$location, " +
                "unitPricesIncludeTax=$unitPricesIncludeTax, items=$items, shopId=$shopId, payments=$payments, " +
                "note=$note, externalId=$externalId, customerId=$customerId, clientInfo=$clientInfo, " +
                "cashRegisterId=$cashRegisterId, multitender=$multitender)"
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Example: a null location, unitPricesIncludeTax false and two items write 0, then 1,0, then
     * 1,2 followed by both items.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeSerializable(totalAmount)
        parcel.writeString(currencyCode)
        // Location is written by its own writeToParcel without a class name, so the reader must
        // rebuild it through Location.CREATOR.
        if (location != null) {
            parcel.writeInt(1)
            location.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        unitPricesIncludeTax?.let {
            parcel.writeInt(1)
            parcel.writeInt(if (it) 1 else 0)
        } ?: run { parcel.writeInt(0) }
        items?.let {
            parcel.writeInt(1)
            parcel.writeInt(it.size)
            it.forEach { item ->
                item.writeToParcel(parcel, 0)
            }
        } ?: run { parcel.writeInt(0) }
        parcel.writeString(shopId)
        // The count goes first so the reader knows how many entries follow. writeParcelable
        // records each entry's class name, so subclasses of BasePaymentRequest come back as their
        // own type.
        parcel.writeInt(payments.size)
        payments.forEach { parcel.writeParcelable(it, flags) }
        parcel.writeString(note)
        parcel.writeString(externalId)
        parcel.writeString(customerId)
        // clientInfo is non-null, so it is written with no presence flag.
        clientInfo.writeToParcel(parcel, 0)
        parcel.writeString(cashRegisterId)

        multitender?.let {
            parcel.writeInt(1)
            parcel.writeInt(if (it) 1 else 0)
        } ?: run { parcel.writeInt(0) }
    }

    companion object {
        @JvmField
        val CREATOR = PurchaseSaleCreator()
    }

    class PurchaseSaleCreator : Parcelable.Creator<PurchaseSale2> {
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(parcel: Parcel): PurchaseSale2 {
            // Reads follow writeToParcel step for step, and a skipped or extra read would shift
            // every later field.
            val totalAmount = parcel.readSerializable() as BigDecimal
            // A null string here throws through !!, since currencyCode is non-null.
            val currencyCode = parcel.readString()!!
            val location = if (parcel.readInt() != 0) Location.CREATOR.createFromParcel(parcel) else null
            val unitPricesIncludeTax = if (parcel.readInt() != 0) parcel.readInt() != 0 else null
            val items =
                if (parcel.readInt() != 0) {
                    val items = mutableListOf<SaleItem>()
                    // The upper bound is read once when the range is built, so the loop consumes
                    // exactly the count written before the items.
                    for (i in 0 until parcel.readInt()) {
                        items += SaleItem.CREATOR.createFromParcel(parcel)
                    }
                    items
                } else null
            val shopId = parcel.readString()
            // entries read back as null are kept in the list
            val payments = mutableListOf<BasePaymentRequest?>()
            for (i in 0 until parcel.readInt()) {
                payments += parcel.readParcelable<BasePaymentRequest>(PurchaseSale2::class.java.classLoader)
            }
            val note = parcel.readString()
            val externalId = parcel.readString()
            val customerId = parcel.readString()
            val clientInfo = ClientInfo.CREATOR.createFromParcel(parcel)
            // This is the value writeToParcel wrote from cashRegisterId, and it goes back into
            // that constructor slot.
            val deviceId = parcel.readString()
            val multitender = if (parcel.readInt() != 0) parcel.readInt() != 0 else null
            return PurchaseSale2(
                totalAmount, currencyCode, location, unitPricesIncludeTax, items, shopId,
                payments as List<BasePaymentRequest>, note, externalId, customerId, clientInfo, deviceId, multitender
            )
        }

        /**
         * Parcel uses this to build typed arrays, and every slot stays null until filled.
         */
        override fun newArray(size: Int): Array<PurchaseSale2?> {
            return arrayOfNulls(size)
        }

    }

}
