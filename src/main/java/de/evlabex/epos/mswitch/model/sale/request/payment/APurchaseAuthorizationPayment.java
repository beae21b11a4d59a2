package de.evlabex.epos.mswitch.model.sale.request.payment;

/**
 * Marker interface for PSP requests that provide information to process a purchase that can only be an authorization.
 * 
 *
 */
public interface APurchaseAuthorizationPayment extends APurchasePayment {
}
