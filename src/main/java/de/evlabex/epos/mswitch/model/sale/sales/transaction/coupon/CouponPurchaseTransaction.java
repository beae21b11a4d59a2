package de.evlabex.epos.mswitch.model.sale.sales.transaction.coupon;

/**
 * Entity holding data of coupon purchase transaction.
 * Currently, it contains nothing except of inherited VO from CouponTransaction.
 */
public class CouponPurchaseTransaction extends CouponTransaction {
}
