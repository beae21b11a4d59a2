/*
 * An empty concrete subtype of CardPaymentResponse, giving Jackson a type to create.
 */
package de.evlabex.epos.mswitch.model.sale.response.payment.card;

public class CardConfirmPaymentResponse extends CardPaymentResponse {
}
