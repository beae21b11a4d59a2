/*
 * Adds no fields. It serves as a concrete CardPaymentResponse type for Jackson.
 */
package de.evlabex.epos.mswitch.model.sale.response.payment.card;

public class CardResolvePaymentResponse extends CardPaymentResponse {
}
