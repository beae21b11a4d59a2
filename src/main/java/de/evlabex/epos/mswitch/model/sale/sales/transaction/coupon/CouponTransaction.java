package de.evlabex.epos.mswitch.model.sale.sales.transaction.coupon;

import de.evlabex.epos.mswitch.model.sale.sales.transaction.Transaction;

/**
 * Entity holding data of coupon transaction.
 * Currently, it contains nothing except of inherited VO from Transaction.
 */
public class CouponTransaction extends Transaction {
}
