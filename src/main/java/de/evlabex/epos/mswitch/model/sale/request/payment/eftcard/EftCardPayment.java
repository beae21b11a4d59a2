package de.evlabex.epos.mswitch.model.sale.request.payment.eftcard;

import de.evlabex.epos.mswitch.model.sale.request.payment.Payment;

/**
 * Marker interface for EFT Card payment.
 */
public interface EftCardPayment extends Payment {
}
