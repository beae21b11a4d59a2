/*
 * An empty concrete subtype, so Jackson can create an AlipayPaymentResponse of this kind.
 */
package de.evlabex.epos.mswitch.model.sale.response.payment.alipay;

public class AlipayReversePaymentResponse extends AlipayPaymentResponse {
}
