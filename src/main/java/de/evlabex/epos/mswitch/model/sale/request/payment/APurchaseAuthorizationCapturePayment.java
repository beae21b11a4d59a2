package de.evlabex.epos.mswitch.model.sale.request.payment;

/**
 * Marker interface for PSP requests that provide information to process a purchase that can either be authorizations or captures.
 * 
 *
 */
public interface APurchaseAuthorizationCapturePayment extends APurchasePayment {

}
