/*
 * An empty concrete subtype of CardPaymentResponse that Jackson can instantiate.
 */
package de.evlabex.epos.mswitch.model.sale.response.payment.card;

public class CardReferenceRefundPaymentResponse extends CardPaymentResponse {
}
