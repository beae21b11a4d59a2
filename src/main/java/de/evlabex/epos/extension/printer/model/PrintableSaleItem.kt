package de.evlabex.epos.extension.printer.model

import java.math.BigDecimal

/**
 * Data class containing an item's receipt information.
 *
 */
data class PrintableSaleItem(
        val itemDescription: String? = null,
        val unitPrice: String? = null,
        val discount: String? = null,
        val quantity: BigDecimal? = null,
        val unitTax: String? = null,
        val itemTotal: String? = null,
        val discountPercentage: String? = null)
