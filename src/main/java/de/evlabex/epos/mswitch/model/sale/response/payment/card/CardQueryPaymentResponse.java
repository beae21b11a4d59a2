/*
 * Inherits authorizationCode and gatewayReference only. It is a concrete Jackson target type.
 */
package de.evlabex.epos.mswitch.model.sale.response.payment.card;

public class CardQueryPaymentResponse extends CardPaymentResponse {
}
