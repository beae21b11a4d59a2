/*
 * Declares nothing of its own. It is a concrete card response type Jackson can create.
 */
package de.evlabex.epos.mswitch.model.sale.response.payment.card;

public class CardReversePaymentResponse extends CardPaymentResponse {
}
