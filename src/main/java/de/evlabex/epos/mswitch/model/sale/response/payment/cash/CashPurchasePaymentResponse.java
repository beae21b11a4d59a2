/*
 * A concrete cash purchase response that Jackson can instantiate; it adds no fields.
 */
package de.evlabex.epos.mswitch.model.sale.response.payment.cash;

public class CashPurchasePaymentResponse extends CashPaymentResponse {
}
