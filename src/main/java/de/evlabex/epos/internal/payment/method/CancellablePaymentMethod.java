package de.evlabex.epos.internal.payment.method;

/**
 * A payment method that can be stopped while it runs.
 */
public interface CancellablePaymentMethod extends de.evlabex.epos.internal.method.abs.CancellablePaymentMethod {
}
