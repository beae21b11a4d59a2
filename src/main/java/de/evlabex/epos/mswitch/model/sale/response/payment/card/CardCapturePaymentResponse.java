/*
 * Declares no fields of its own. It inherits authorizationCode and gatewayReference from
 * CardPaymentResponse.
 */
package de.evlabex.epos.mswitch.model.sale.response.payment.card;

public class CardCapturePaymentResponse extends CardPaymentResponse {
}
