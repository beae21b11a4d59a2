/*
 * Inherits every Alipay field. It exists only as a concrete target type for Jackson.
 */
package de.evlabex.epos.mswitch.model.sale.response.payment.alipay;

public class AlipayResolvePaymentResponse extends AlipayPaymentResponse {
}
