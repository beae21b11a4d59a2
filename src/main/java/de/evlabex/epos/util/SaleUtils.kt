/*
 * Turns a sale's purchase items, optional tip and optional service charge into one sale item list,
 * and computes the sale's grand total either from those inputs or from an existing sale item list.
 * Both totals sum the item totals, add tax on top only when prices exclude tax, and round once at
 * the end to the given scale.
 */
package de.evlabex.epos.util

import de.evlabex.epos.model.sale.builder.PurchaseItem
import de.evlabex.epos.model.sale.builder.ServiceChargeItem
import de.evlabex.epos.model.sale.builder.TipItem
import de.evlabex.epos.model.sale.sales.SaleItem
import de.evlabex.epos.model.sale.sales.SaleItemType
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.TreeMap
import kotlin.jvm.JvmStatic

object SaleUtils {

    @JvmStatic
    fun convertToSaleItems(purchaseItems: List<PurchaseItem>, tipItem: TipItem?, serviceChargeItem: ServiceChargeItem?, includeTax: Boolean, scale: Int): List<SaleItem> {
        val saleItems: MutableList<SaleItem> = ArrayList()
        // Purchase items are copied field by field and keep their input order, ahead of the tip
        // and service charge entries.
        saleItems.addAll(purchaseItems.map { SaleItem(SaleItemType.PURCHASE,
            it.description, it.unitPrice, it.unitPriceModified, it.quantity, it.unitTax,
            it.itemTotal, it.externalProductId, it.categoryName, it.externalCategoryId, it.internalProductId) })
        tipItem?.let {
            // A tip becomes a single unit with quantity one, and its description is the enum
            // constant's name.
            saleItems.add(SaleItem(SaleItemType.TIP, SaleItemType.TIP.name, it.tipAmount, null, BigDecimal.ONE, tipItem.tipTax, TaxUtils.calculateTotalAmountOfItem(it.tipAmount, BigDecimal.ONE, scale), null, null, null, null))

        }
        serviceChargeItem?.let { serviceChargeItem ->
            val serviceChargeGrossAmount: BigDecimal = ServiceChargeUtils.calculateServiceChargeGrossAmount(purchaseItems, includeTax, scale, serviceChargeItem.serviceChargeRate, serviceChargeItem.serviceChargeRateTax)

            // The computed gross service charge is used as both the unit price and the item total.
            saleItems.add(SaleItem(SaleItemType.SERVICE_CHARGE, SaleItemType.SERVICE_CHARGE.name, TaxUtils.calculateTotalAmountOfItem(serviceChargeGrossAmount, BigDecimal.ONE, scale),
                null, BigDecimal.ONE, serviceChargeItem.serviceChargeRateTax,
                TaxUtils.calculateTotalAmountOfItem(serviceChargeGrossAmount, BigDecimal.ONE, scale), null, null, null, null))

        }
        return saleItems
    }

    @JvmStatic
    fun calculateTotalAmount(purchaseItems: List<PurchaseItem>, tipItem: TipItem?, serviceChargeItem: ServiceChargeItem?, includeTax: Boolean, scale: Int): BigDecimal {
        var total: BigDecimal = BigDecimal.ZERO

        // Any unit price modification is assumed to be already reflected in each purchase item's
        // itemTotal, so it is not recalculated here.
        total = total.add(purchaseItems.map { it.itemTotal }.fold(BigDecimal.ZERO) { t: BigDecimal, u: BigDecimal -> t.add(u) })

        tipItem?.let {
            // The raw tip amount is added without rescaling, and the final setScale rounds the
            // whole sum.
            total = total.add(it.tipAmount)
        }

        serviceChargeItem?.let { serviceChargeItem ->
            val serviceChargeGrossAmount: BigDecimal = ServiceChargeUtils.calculateServiceChargeGrossAmount(purchaseItems, includeTax, scale, serviceChargeItem.serviceChargeRate, serviceChargeItem.serviceChargeRateTax)

            total = total.add(TaxUtils.calculateTotalAmountOfItem(
                serviceChargeGrossAmount, BigDecimal.ONE, scale))
        }

        // This adds zero when includeTax is true, because prices then already contain tax.
        total = total.add(exclusiveTax(purchaseItems, includeTax, scale));

        return total.setScale(scale, RoundingMode.HALF_UP)
    }

    @JvmStatic
    fun calculateTotalAmount(saleItems: List<SaleItem>, includeTax: Boolean, scale: Int): BigDecimal {
        var total: BigDecimal = BigDecimal.ZERO

        // A null itemTotal counts as zero, so entries without a total add nothing.
        total = total.add(saleItems.map { it.itemTotal }.fold(BigDecimal.ZERO) { t: BigDecimal, u: BigDecimal? -> t.add(u ?: BigDecimal.ZERO) })

        // Only PURCHASE entries are rebuilt, so tip and service charge tax is never added here. A
        // PURCHASE entry with a null unitPrice, quantity or unitTax throws a NullPointerException.
        total = total.add(exclusiveTax(saleItems.filter { it.type == SaleItemType.PURCHASE }.map { PurchaseItem(it.description, it.unitPrice!!, it.unitPriceModified, it.quantity!!, it.unitTax!!, it.externalProductId, it.categoryName, it.externalCategoryId, it.internalProductId) }, includeTax, scale));

        return total.setScale(scale, RoundingMode.HALF_UP)
    }

    private fun exclusiveTax(purchaseItems: List<PurchaseItem>, includeTax: Boolean, scale: Int): BigDecimal {
        return if (!includeTax) {
            // The TreeMap groups amounts by rate and yields the rates in ascending order, so tax
            // is computed once per rate and not once per item. For example, totals 10.00 and 5.00
            // at 19 and 3.00 at 7 give two groups, 15.00 and 3.00.
            val itemsGrouped: MutableMap<BigDecimal, BigDecimal> = TreeMap()
            for (item in purchaseItems) {
                // Scaling to two places merges rates such as 19 and 19.00. A rate needing more
                // than two decimal places throws an ArithmeticException.
                val tax = item.unitTax.setScale(2, BigDecimal.ROUND_UNNECESSARY)
                val sum = itemsGrouped[tax]
                itemsGrouped[tax] = if (sum == null) {
                    item.itemTotal
                } else {
                    sum.add(item.itemTotal)
                }
            }
            val amounts = mutableListOf<BigDecimal>()
            for (item in itemsGrouped)
                amounts.add(TaxUtils.calculateTaxAmount(item.value, item.key, false, scale))
            var total = BigDecimal.ZERO
            for (amount in amounts)
                total = total.add(amount)
            total
        } else {
            BigDecimal.ZERO
        }
    }
}
