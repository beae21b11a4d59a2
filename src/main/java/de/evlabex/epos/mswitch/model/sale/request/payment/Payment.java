package de.evlabex.epos.mswitch.model.sale.request.payment;

/**
 * Common interface for remote payment requests.
 * 
 *
 */
public interface Payment {
}
