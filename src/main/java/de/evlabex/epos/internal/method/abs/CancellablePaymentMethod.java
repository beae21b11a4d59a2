package de.evlabex.epos.internal.method.abs;

/**
 * A payment method that can be stopped while it runs.
 */
public interface CancellablePaymentMethod {
    void cancel();
}
