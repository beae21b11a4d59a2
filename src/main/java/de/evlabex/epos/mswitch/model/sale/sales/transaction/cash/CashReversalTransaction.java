package de.evlabex.epos.mswitch.model.sale.sales.transaction.cash;

/**
 * Entity holding data of cash reversal transaction.
 * Currently, it contains nothing except of inherited VO from CashTransaction.
 */
public class CashReversalTransaction extends CashTransaction {
}
