/*
 * A concrete, field-less subtype of AlipayPaymentResponse that Jackson can instantiate.
 */
package de.evlabex.epos.mswitch.model.sale.response.payment.alipay;

public class AlipayReferenceRefundPaymentResponse extends AlipayPaymentResponse {
}
