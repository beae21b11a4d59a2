/*
 * Ten sale kinds; with no default constant, unknown names fail deserialization.
 */
package de.evlabex.epos.mswitch.model.sale.sales;

public enum SaleType {
    PURCHASE,
    REFERENCE_PURCHASE,
    MODIFY_PURCHASE,
    RETURN,
    CANCEL,
    CONFIRM,
    DECLINE,
    REFUND,
    REVERSE,
    FAIL
}
