/*
 * Adds nothing to AlipayPaymentResponse. It gives Jackson a concrete type to instantiate.
 */
package de.evlabex.epos.mswitch.model.sale.response.payment.alipay;

public class AlipayQueryPaymentResponse extends AlipayPaymentResponse {
}
