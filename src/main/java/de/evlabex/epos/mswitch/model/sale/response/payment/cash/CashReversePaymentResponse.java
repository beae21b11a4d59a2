/*
 * A concrete cash reverse response that Jackson can instantiate; it adds no fields.
 */
package de.evlabex.epos.mswitch.model.sale.response.payment.cash;

public class CashReversePaymentResponse extends CashPaymentResponse {
}
