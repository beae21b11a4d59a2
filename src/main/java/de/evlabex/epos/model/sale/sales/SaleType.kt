package de.evlabex.epos.model.sale.sales

/**
 * List of possible sales types.
 */
enum class SaleType {
    /**
     * Sale is purchase.
     */
    PURCHASE,
    /**
     * Sale is refund.
     */
    RETURN
}
