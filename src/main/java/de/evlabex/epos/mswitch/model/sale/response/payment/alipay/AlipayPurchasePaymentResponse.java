package de.evlabex.epos.mswitch.model.sale.response.payment.alipay;

/** Backend (mswitch) data object AlipayPurchasePaymentResponse; the converters map it to and from the public model. */
public class AlipayPurchasePaymentResponse extends AlipayPaymentResponse {
    public AlipayPurchasePaymentResponse() {
    }
}
