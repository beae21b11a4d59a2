/*
 * Declares nothing new. It inherits the card response fields and gives Jackson a concrete type.
 */
package de.evlabex.epos.mswitch.model.sale.response.payment.card;

public class CardPreAuthorizationSupplementPaymentResponse extends CardPaymentResponse {
}
