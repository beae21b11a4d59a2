package de.evlabex.epos.mswitch.model.sale.request.payment.cash;

import de.evlabex.epos.mswitch.model.sale.request.payment.AReversePayment;

/**
 * Cash-specific implementation of reverse payment.
 */
public class CashReversePayment extends AReversePayment implements CashPayment {
}
