/*
 * Holds the data needed to create a sale: a required total, currency and tax flag, plus optional
 * items, ids, client info and location, all parcelable for passing between Android components.
 * Changes go through builder(), which seeds an inner Builder from the current instance. Its
 * setters overwrite single fields and return the same Builder for chaining. build() then returns a
 * new copy, and the source object keeps its values.
 */
package de.evlabex.epos.model.sale.builder

import android.os.Parcelable

import de.evlabex.epos.model.sale.ClientInfo
import de.evlabex.epos.model.sale.Location
import de.evlabex.epos.model.sale.sales.SaleItem

import java.math.BigDecimal

import kotlinx.android.parcel.Parcelize

@Parcelize
data class CreateSale(
        val totalAmount: BigDecimal,
        val currencyCode: String,
        val unitPricesIncludeTax: Boolean,
        /* Optional */
        val saleItems: List<SaleItem>? = null,
        val note: String? = null,
        val externalId: String? = null,
        val customerId: String? = null,
        val cashierId: String? = null,
        val clientInfo: ClientInfo? = null,
        val cashRegisterId: String? = null,
        val location: Location? = null,
        val shopId: String? = null
) : Parcelable {
    /**
     * Each call makes a new Builder, so two builders taken from one sale don't see each other's
     * edits.
     */
    fun builder() = Builder()

    /**
     * An inner class, so it can read the enclosing sale's fields as defaults and call its copy();
     * each Builder stays tied to the sale that created it.
     */
    inner class Builder {
        // Every field starts at the source sale's value, so build() with no setter calls yields an
        // instance equal to the source.
        private var totalAmount: BigDecimal = this@CreateSale.totalAmount
        private var currencyCode: String = this@CreateSale.currencyCode
        private var unitPricesIncludeTax: Boolean = this@CreateSale.unitPricesIncludeTax
        private var saleItems: List<SaleItem>? = this@CreateSale.saleItems
        private var note: String? = this@CreateSale.note
        private var externalId: String? = this@CreateSale.externalId
        private var customerId: String? = this@CreateSale.customerId
        private var cashierId: String? = this@CreateSale.cashierId
        private var clientInfo: ClientInfo? = this@CreateSale.clientInfo
        private var cashRegisterId: String? = this@CreateSale.cashRegisterId
        private var location: Location? = this@CreateSale.location
        private var shopId: String? = this@CreateSale.shopId

        // Neither the setters nor build() validate anything: any amount, including zero or a
        // negative value, is accepted as given.
        fun totalAmount(totalAmount: BigDecimal): Builder {
            this.totalAmount = totalAmount
            return this
        }

        fun currencyCode(currencyCode: String): Builder {
            this.currencyCode = currencyCode
            return this
        }

        fun unitPricesIncludeTax(unitPricesIncludeTax: Boolean): Builder {
            this.unitPricesIncludeTax = unitPricesIncludeTax
            return this
        }

        // Passing null clears the items instead of keeping the source sale's list.
        fun saleItems(saleItems: List<SaleItem>?): Builder {
            this.saleItems = saleItems
            return this
        }

        fun note(note: String?): Builder {
            this.note = note
            return this
        }

        fun externalId(externalId: String?): Builder {
            this.externalId = externalId
            return this
        }

        fun customerId(customerId: String?): Builder {
            this.customerId = customerId
            return this
        }

        fun cashierId(cashierId: String?): Builder {
            this.cashierId = cashierId
            return this
        }

        fun clientInfo(clientInfo: ClientInfo?): Builder {
            this.clientInfo = clientInfo
            return this
        }

        fun cashRegisterId(cashRegisterId: String?): Builder {
            this.cashRegisterId = cashRegisterId
            return this
        }

        fun location(location: Location?): Builder {
            this.location = location
            return this
        }

        fun shopId(shopId: String?): Builder {
            this.shopId = shopId
            return this
        }

        // The twelve values are passed by position, so their order must match the constructor's.
        // Since note, externalId, customerId and cashierId are all String?, reordering those
        // parameters would still compile but silently swap the fields. build() can be called
        // repeatedly, and each call returns a new instance.
        fun build(): CreateSale = this@CreateSale.copy(
                totalAmount,
                currencyCode,
                unitPricesIncludeTax,
                saleItems,
                note,
                externalId,
                customerId,
                cashierId,
                clientInfo,
                cashRegisterId,
                location,
                shopId)
    }
}
