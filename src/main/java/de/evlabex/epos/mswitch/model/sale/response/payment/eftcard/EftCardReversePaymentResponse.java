/*
 * A concrete card reverse response that adds no fields.
 */
package de.evlabex.epos.mswitch.model.sale.response.payment.eftcard;

public class EftCardReversePaymentResponse extends EftCardPaymentResponse {
}
