/*
 * Computes a service charge's gross amount from a sale's purchase items. It first finds a net
 * base, then applies the service charge rate and adds tax on the charge. Each item's line amount
 * uses the modified unit price when present, otherwise the unit price.
 */
package de.evlabex.epos.util

import de.evlabex.epos.model.sale.builder.PurchaseItem
import java.math.BigDecimal
import java.util.HashMap
import kotlin.jvm.JvmStatic

object ServiceChargeUtils {

    @JvmStatic
    fun calculateServiceChargeGrossAmount(items: List<PurchaseItem>, includeTax: Boolean, scale: Int, serviceChargeRate: BigDecimal, serviceChargeTaxRate: BigDecimal): BigDecimal {
        val servicedChargeNetAmount: BigDecimal

        // When prices exclude tax, the line amounts are already net and are simply summed.
        if (!includeTax) {
            val amounts = mutableListOf<BigDecimal>()

            for (item in items) {
                amounts.add(TaxUtils.calculateTotalAmountOfItem(item.unitPriceModified
                    ?: item.unitPrice, item.quantity, scale))
            }

            var total = BigDecimal.ZERO

            for (amount in amounts)
                total = total.add(amount)

            servicedChargeNetAmount = total

        } else {
            // HashMap compares BigDecimal keys by equals, so 19 and 19.00 form separate groups
            // here.
            val itemsGroupedByTax = HashMap<BigDecimal, BigDecimal>()

            for (item in items) {
                val tax = item.unitTax

                if (itemsGroupedByTax.containsKey(tax)) {
                    val sum = itemsGroupedByTax[tax]

                    // containsKey was checked just above, so sum is present and the zero fallback
                    // is not reached.
                    itemsGroupedByTax[tax] = sum?.add(TaxUtils.calculateTotalAmountOfItem(item.unitPriceModified
                        ?: item.unitPrice, item.quantity, scale)) ?: BigDecimal.ZERO

                } else {
                    itemsGroupedByTax[tax] = TaxUtils.calculateTotalAmountOfItem(item.unitPriceModified
                        ?: item.unitPrice, item.quantity, scale)
                }
            }

            val amounts = mutableListOf<BigDecimal>()

            for (item in itemsGroupedByTax)
                // Each tax group's gross sum is reduced to its net amount before the groups are
                // added together.
                amounts.add(TaxUtils.calculateNettAmount(item.value, item.key, true, scale));

            var total = BigDecimal.ZERO

            for (amount in amounts)
                total = total.add(amount)

            servicedChargeNetAmount = total
        }

        // Rounding happens here, so the tax on the next line is based on the rounded net charge.
        val svcChargeAmount = servicedChargeNetAmount.multiply(TaxUtils.convertTaxRateInPercentsToDecimalForm(serviceChargeRate)).setScale(scale, BigDecimal.ROUND_HALF_UP) // Service charge net amount

        // Tax on the charge is computed as exclusive of its own rate, then added to the net charge
        // and rounded again.
        val serviceChargeGrossAmount = svcChargeAmount.add(TaxUtils.calculateTaxAmount(svcChargeAmount, serviceChargeTaxRate, false, scale)).setScale(scale, BigDecimal.ROUND_HALF_UP) // Service charge gross amount

        return serviceChargeGrossAmount
    }
}
