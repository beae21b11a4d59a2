package de.evlabex.epos.model.sale.sales

/**
 * SaleItem parcels this enum by constant name, so renaming a constant breaks reading.
 */
enum class SaleItemType {
    /**
     * Indicates that sale item is purchase product / service
     */
    PURCHASE,
    /**
     * Indicates that sale item is service charge
     */
    SERVICE_CHARGE,
    /**
     * Indicates that sale item is tip
     */
    TIP
}
