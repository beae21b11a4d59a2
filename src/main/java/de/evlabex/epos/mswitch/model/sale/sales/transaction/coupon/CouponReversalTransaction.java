package de.evlabex.epos.mswitch.model.sale.sales.transaction.coupon;

/**
 * Entity holding data of coupon reversal transaction.
 * Currently, it contains nothing except of inherited VO from CouponTransaction.
 */
public class CouponReversalTransaction extends CouponTransaction {
}
