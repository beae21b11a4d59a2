package de.evlabex.epos.mswitch.model.sale.sales;

/**
 * Three kinds of sale line: purchase, service charge and tip.
 */
public enum SaleItemType {
    PURCHASE,
    SERVICE_CHARGE,
    TIP
}
