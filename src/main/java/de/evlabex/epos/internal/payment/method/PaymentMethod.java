package de.evlabex.epos.internal.payment.method;

import de.evlabex.epos.model.sale.payment.request.BasePaymentRequest;

/**
 * A way of paying that a sale processor can be prepared for; it is known by its name.
 */
public interface PaymentMethod<P extends BasePaymentRequest> {
    String getName();
}
