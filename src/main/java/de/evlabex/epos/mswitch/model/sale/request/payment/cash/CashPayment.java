package de.evlabex.epos.mswitch.model.sale.request.payment.cash;

import de.evlabex.epos.mswitch.model.sale.request.payment.Payment;

/**
 * Marker interface for cash payments.
 */
public interface CashPayment extends Payment {
}
