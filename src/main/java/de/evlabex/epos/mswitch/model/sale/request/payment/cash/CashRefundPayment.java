package de.evlabex.epos.mswitch.model.sale.request.payment.cash;

import de.evlabex.epos.mswitch.model.sale.request.payment.ARefundPayment;

/**
 * Cash-specific impl of refund payment.
 */
public class CashRefundPayment extends ARefundPayment implements CashPayment {
}
