package de.evlabex.epos.mswitch.model.sale.request.payment.eftcard;

import de.evlabex.epos.mswitch.model.sale.request.payment.AReferenceRefundPayment;

/**
 * EFT-specific impl of reference refund payment.
 */
public class EftCardReferenceRefundPayment extends AReferenceRefundPayment implements EftCardPayment {
}
