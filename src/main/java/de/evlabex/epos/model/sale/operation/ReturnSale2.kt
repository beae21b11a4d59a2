/*
 * Carries a sale return as nullable fields and makes it Parcelable by hand, with writeToParcel and
 * CREATOR.createFromParcel sharing one field order. Each nullable object, Boolean or list is
 * preceded by a presence int, 1 or 0, so the reader knows whether a value follows. A field added,
 * removed or moved must change both methods the same way, or every later read is misaligned.
 */
package de.evlabex.epos.model.sale.operation

import android.os.Parcel
import android.os.Parcelable

import de.evlabex.epos.model.sale.ClientInfo
import de.evlabex.epos.model.sale.Location
import de.evlabex.epos.model.sale.payment.request.ReferenceBaseRequest
import de.evlabex.epos.model.sale.sales.SaleItem

import java.math.BigDecimal

data class ReturnSale2(
    val totalAmount: BigDecimal? = null,
    val currencyCode: String? = null,
    val location: Location? = null,
    val unitPricesIncludeTax: Boolean? = null,
    val items: List<SaleItem>? = null,
    val shopId: String? = null,
    override val originalSaleId: String? = null,
    override val payments: List<ReferenceBaseRequest>? = null,
    val isValidateCashReturn: Boolean? = null,
    val note: String? = null,
    val externalId: String? = null,
    val customerId: String? = null,
    val clientInfo: ClientInfo? = null,
    val cashRegisterId: String? = null

) : PaymentsHolder<ReferenceBaseRequest>, SaleBase() {

    companion object CREATOR : Parcelable.Creator<ReturnSale2> {
        /**
         * Rebuilds the object by position: the arguments are read in constructor order, which is
         * also the order writeToParcel writes, so each read takes exactly what the matching write
         * produced.
         */
        override fun createFromParcel(parcel: Parcel): ReturnSale2 {
            return ReturnSale2(
                parcel.readSerializable() as BigDecimal?,
                parcel.readString(),
                if (parcel.readInt() != 0) Location.CREATOR.createFromParcel(parcel) else null,
                 with(parcel.readInt())
                 {if (this!=0) parcel.readInt() != 0 else null},
                with(parcel.readInt()) {
                    // After a presence int of 1 comes a count n, and the range 1..n reads n items;
                    // n of 0 gives an empty range, so an empty list comes back empty rather than
                    // null.
                    if (this != 0) (1..parcel.readInt()).map { SaleItem.CREATOR.createFromParcel(parcel) }
                    else null
                },
                parcel.readString(),
                parcel.readString(),
                with(parcel.readInt()) {
                    // readParcelable uses this class's loader to resolve the concrete
                    // ReferenceBaseRequest subtype whose class name writeParcelable stored.
                    if (this != 0) (1..parcel.readInt()).map {
                        parcel.readParcelable<ReferenceBaseRequest>(
                            ReturnSale2::class.java.classLoader
                        )!!
                    }
                    else null
                },
                with(parcel.readInt()) {
                    // Decoded the same way as unitPricesIncludeTax: a presence int, then the value
                    // int.
                    if (this!=0) parcel.readInt() != 0 else null
                },
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() != 0) ClientInfo.CREATOR.createFromParcel(parcel) else null,
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<ReturnSale2?> = arrayOfNulls(size)
    }

    /**
     * Writes fields in constructor order; Location, SaleItem and ClientInfo values are written
     * inline with flags 0, while payments go through writeParcelable with the caller's flags.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeSerializable(totalAmount)
        parcel.writeString(currencyCode)
        location?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        } ?: parcel.writeInt(0)
        // A Boolean? takes two ints: true becomes 1,1, false becomes 1,0, and null is a single 0.
        unitPricesIncludeTax?.let { p1 ->
            parcel.writeInt(1)
            parcel.writeInt(if(p1) 1 else 0)
        } ?: parcel.writeInt(0)
        // The size goes before the elements so the reader knows how many to read; a list of two
        // items writes 1, 2, then both items.
        items?.let {
            parcel.writeInt(1)
            parcel.writeInt(it.size)
            it.forEach { item -> item.writeToParcel(parcel, 0) }
        } ?: parcel.writeInt(0)
        parcel.writeString(shopId)
        parcel.writeString(originalSaleId)
        payments?.let {
            parcel.writeInt(1)
            parcel.writeInt(it.size)
            it.forEach { payment -> parcel.writeParcelable(payment, flags) }
        } ?: parcel.writeInt(0)
        isValidateCashReturn?.let { p1 ->
            parcel.writeInt(1)
            parcel.writeInt(if(p1) 1 else 0)
        } ?: parcel.writeInt(0)
        parcel.writeString(note)
        parcel.writeString(externalId)
        parcel.writeString(customerId)
        clientInfo?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        } ?: parcel.writeInt(0)
        parcel.writeString(cashRegisterId)
    }

    /**
     * Returning 0 declares that the parcel holds no special objects such as file descriptors.
     */
    override fun describeContents(): Int = 0

    // Printed under the label "ReturnSale"
    override fun toString(): String =
        "ReturnSale(totalAmount=$totalAmount, currencyCode=$currencyCode, location=$location, " +
            "unitPricesIncludeTax=$unitPricesIncludeTax, items=$items, shopId=$shopId, " +
            "originalSaleId=$originalSaleId, payments=$payments, isValidateCashReturn=$isValidateCashReturn, " +
            "note=$note, externalId=$externalId, customerId=$customerId, clientInfo=$clientInfo, " +
            "cashRegisterId=$cashRegisterId)"

}
