/*
 * Marker interface that groups card payment requests; it declares no methods.
 */
package de.evlabex.epos.mswitch.model.sale.request.payment.card;

import de.evlabex.epos.mswitch.model.sale.request.payment.Payment;

public interface CardPayment extends Payment {
}
