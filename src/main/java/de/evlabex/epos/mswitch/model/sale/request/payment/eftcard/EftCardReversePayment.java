package de.evlabex.epos.mswitch.model.sale.request.payment.eftcard;

import de.evlabex.epos.mswitch.model.sale.request.payment.AReversePayment;

/**
 * EFT-specific implementation of reverse payment.
 */
public class EftCardReversePayment extends AReversePayment implements EftCardPayment {
}
