/*
 * Adds nothing to CardPaymentResponse. It exists as a concrete Jackson target type.
 */
package de.evlabex.epos.mswitch.model.sale.response.payment.card;

public class CardDeclinePaymentResponse extends CardPaymentResponse {
}
